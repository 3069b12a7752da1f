/*
 * Empty-state view for a search with no results. It inflates its layout into itself and, when that
 * layout contains a product carousel, sets the carousel up and gives it the recently-viewed title.
 * All three constructors repeat these steps after the superclass constructor, so the content is
 * present whether the view is built from code or from XML.
 */
package com.obvador.platform.view.product.list.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.view.product.list.R
import com.obvador.platform.view.productcarousel.ui.ProductCarouselView

open class NoSearchResultView : BaseView {

    constructor(context: Context) : super(context) {
        // The layout id is first passed through BindingInflater.resolveLayout with this view's
        // resources. Inflating with this as the root attaches the result here and returns this
        // container.
        val view = inflate(this.context, BindingInflater.resolveLayout(resources, R.layout.noSearchResultLayout), this)
        val productCarouselView = view.findViewById<ProductCarouselView>(R.id.product_carousel)
        // The carousel is optional. If the resolved layout has no view with this id, nothing more
        // happens.
        productCarouselView?.let {
            it.setUp()
            val title = view.context.getString(R.string.title_recently_viewed)
            it.setTitle(title)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same steps as the single-argument constructor.
        val view = inflate(this.context, BindingInflater.resolveLayout(resources, R.layout.noSearchResultLayout), this)
        val productCarouselView = view.findViewById<ProductCarouselView>(R.id.product_carousel)
        productCarouselView?.let {
            it.setUp()
            val title = view.context.getString(R.string.title_recently_viewed)
            it.setTitle(title)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Same steps as the single-argument constructor.
        val view = inflate(this.context, BindingInflater.resolveLayout(resources, R.layout.noSearchResultLayout), this)
        val productCarouselView = view.findViewById<ProductCarouselView>(R.id.product_carousel)
        productCarouselView?.let {
            it.setUp()
            val title = view.context.getString(R.string.title_recently_viewed)
            it.setTitle(title)
        }
    }
}
