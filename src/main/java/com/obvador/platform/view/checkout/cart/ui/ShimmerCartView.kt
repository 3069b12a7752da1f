/*
 * A FrameLayout that fills itself from the shimmer cart layout, whichever of its three
 * constructors is used, inflating the layout id returned by BindingInflater.resolveLayout for this
 * view's resources.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvador.platform.core.ui.BindingInflater

open class ShimmerCartView : FrameLayout {

    constructor(context: Context) : super(context) {
        // Passing this as the root attaches the inflated views as children of this frame.
        inflate(context, BindingInflater.resolveLayout(resources, R.layout.shimmerCartLayout), this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, BindingInflater.resolveLayout(resources, R.layout.shimmerCartLayout), this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, BindingInflater.resolveLayout(resources, R.layout.shimmerCartLayout), this)
    }
}
