/*
 * Abstract contract for a carousel row view. Subclasses load their products in setUp and show a
 * heading through setTitle. As a DefaultLifecycleObserver, a subclass can react to the lifecycle
 * of any owner it is registered with.
 */
package com.obvador.platform.view.productcarousel.ui

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.view.productcarousel.viewmodel.ProductCarouselListener

/**
 * A titled row of products.
 */
abstract class ProductCarouselView : BaseView, DefaultLifecycleObserver {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Loads the products of [cacheKey]: a comma-separated list of external ids, or the recently viewed products
     * when null.
     */
    abstract fun setUp(cacheKey: String? = null, listener: ProductCarouselListener? = null)

    abstract fun setTitle(title: String)
}
