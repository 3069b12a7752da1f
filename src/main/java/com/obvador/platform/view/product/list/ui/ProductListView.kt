/*
 * Abstract base for the view that lists a search's products.
 */
package com.obvador.platform.view.product.list.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import com.obvador.core.ui.view.BaseView

/**
 * The list of a search's products.
 */
abstract class ProductListView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Takes the toolbar and the search keyword in one call.
     */
    abstract fun setUp(toolbar: Toolbar, searchKeyword: String)
}
