package com.obvador.platform.view.product.detail.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.DefaultLifecycleObserver
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.domain.product.detail.model.entity.ProductDetailIds

/**
 * This view contains the layout used to render the product detail page.
 */
abstract class ProductDetailView : BaseView, DefaultLifecycleObserver {
    /**
     * Also a DefaultLifecycleObserver, so the hosting fragment can register it for its lifecycle.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Binds the product given by [productDetailIds] to this view, with [toolbar] as the screen's toolbar.
     */
    abstract fun bindDetails(productDetailIds: ProductDetailIds, toolbar: Toolbar, sourceId: String)

    /**
     * The fragment reads this when its view is destroyed and writes it back once the view is
     * recreated.
     */
    abstract var scrollState: Int
}
