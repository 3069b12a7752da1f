/*
 * Placeholder view for the product detail page that fills itself with a shimmer layout. Each of
 * the three constructors inflates the layout resolved by BindingInflater directly into this
 * FrameLayout, so the layout's views become its children as soon as it is built.
 */
package com.obvador.platform.view.product.detail.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.view.product.detail.R

/**
 * Custom View that loads the Shimmer effect of the product detail page.
 */
open class ShimmerProductDetailView : FrameLayout {

    constructor(context: Context) : super(context) {
        View.inflate(getContext(), BindingInflater.resolveLayout(resources, R.layout.shimmerProductDetailLayout), this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), BindingInflater.resolveLayout(resources, R.layout.shimmerProductDetailLayout), this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(getContext(), BindingInflater.resolveLayout(resources, R.layout.shimmerProductDetailLayout), this)
    }
}
