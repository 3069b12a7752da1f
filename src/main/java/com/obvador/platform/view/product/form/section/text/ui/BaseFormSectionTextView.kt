/*
 * Abstract base for the form section's text view. setFormSection in the detail bindings calls
 * setUp with the bound options, and setTitle takes the section's title string.
 */
package com.obvador.platform.view.product.form.section.text.ui

import android.content.Context
import android.util.AttributeSet
import com.app.platform.view.product.form.model.FormItem
import com.obvador.core.ui.view.BaseView

abstract class BaseFormSectionTextView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setTitle(title: String)
    /**
     * Receives the whole option list whenever a non-null list is bound.
     */
    abstract fun setUp(formList: List<FormItem>)
}
