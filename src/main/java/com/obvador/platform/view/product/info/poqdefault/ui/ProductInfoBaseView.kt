/*
 * Abstract base for the detail page's header. The toolbar binding adapter calls setParentHeight
 * and then attachToolbar, passing the enclosing NestedScrollView to both.
 */
package com.obvador.platform.view.product.info.poqdefault.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.obvador.core.ui.view.BaseView

/**
 * The header of the detail page: gallery, title and video.
 */
abstract class ProductInfoBaseView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Takes the enclosing scroll view as a plain View to measure against.
     */
    abstract fun setParentHeight(parent: View)
    /**
     * Gets the toolbar together with the scroll view whose movement should drive it.
     */
    abstract fun attachToolbar(toolbar: Toolbar, scrollView: NestedScrollView)
}
