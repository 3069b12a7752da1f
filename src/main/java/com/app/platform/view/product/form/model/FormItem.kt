/*
 * Pairs a Form with its selection state; label and availability read straight through to it.
 */
package com.app.platform.view.product.form.model

import com.app.platform.domain.product.form.model.entity.Form

/**
 * An option as a picker shows it.
 */
class FormItem(val form: Form, val isSelected: Boolean) {
    val label get() = form.label
    val available get() = form.available
}
