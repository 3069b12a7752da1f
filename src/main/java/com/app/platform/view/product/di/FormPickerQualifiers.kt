/*
 * Constant strings, one per form picker adapter, used as qualifier names.
 */
package com.app.platform.view.product.di

object FormPickerQualifiers {
    fun gridTextAdapterName() = "FormPicker GridText Adapter"
    fun imageAdapterName() = "FormPicker Image Adapter"
}
