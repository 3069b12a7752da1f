package com.obvador.platform.view.product.list.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.view.product.list.R

/**
 * Shimmer implementation of the product list item view.
 */
open class ShimmerProductListItemView : BaseView {

    /**
     * Main constructor for this view.
     *
     * @param context [Context]
     */
    constructor(context: Context) : super(context) {
        // Each constructor inflates on its own, so a view built by any of the three gets the
        // layout; children attach to this view.
        View.inflate(
            this.context,
            BindingInflater.resolveLayout(resources, R.layout.shimmerProductListItemLayout), this
        )
    }

    /**
     * Attribute constructor for this view.
     *
     * @param context [Context]
     * @param attrs [AttributeSet]
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout id used is whatever BindingInflater.resolveLayout returns for
        // shimmerProductListItemLayout.
        View.inflate(
            this.context,
            BindingInflater.resolveLayout(resources, R.layout.shimmerProductListItemLayout), this
        )
    }

    /**
     * DefStyleAttr constructor for this view.
     *
     * @param context [Context]
     * @param attrs [AttributeSet]
     * @param defStyleAttr [Int]
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Same inflation as the other constructors; it must stay in step with them.
        View.inflate(
            this.context,
            BindingInflater.resolveLayout(resources, R.layout.shimmerProductListItemLayout), this
        )
    }
}
