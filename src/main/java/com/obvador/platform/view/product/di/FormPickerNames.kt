/*
 * Names the form picker's list-text adapter as a string constant, usable as an injection
 * qualifier.
 */
package com.obvador.platform.view.product.di

const val FORM_PICKER_LIST_TEXT_ADAPTER_NAME = "FormPicker ListText Adapter"
