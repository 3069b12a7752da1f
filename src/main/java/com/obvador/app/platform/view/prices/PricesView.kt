/*
 * A frame that inflates a chosen inner layout and forwards price calls to the view in it with id
 * price_ui_view. The layout comes from the layoutAlias attribute, or pricesUiLayout by default,
 * and is resolved through BindingInflater.resolveLayout before it is inflated into this frame. The
 * same TypedArray is then passed to the inner view for its own attributes. If no view has that id,
 * setPrice and bindPrices do nothing.
 */
package com.obvador.app.platform.view.prices

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obvador.app.platform.R
import com.obvador.app.platform.domain.product.model.PriceInfo
import com.obvador.app.platform.model.Prices
import com.obvador.platform.core.ui.BindingInflater

open class PricesView : FrameLayout {

    private var priceUiView: PriceUi? = null
    private lateinit var layoutView: View

    constructor(context: Context) : super(context) {
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    /**
     * This runs from every constructor. A subclass override therefore runs before that subclass's
     * own fields are set.
     */
    protected open fun applyAttributes(attrs: AttributeSet?) {
        val theme = context.theme
        val styledAttributes = theme.obtainStyledAttributes(attrs, R.styleable.PricesView, 0, 0)
        val layoutAlias = styledAttributes.getResourceId(R.styleable.PricesView_layoutAlias, R.layout.pricesUiLayout)
        val inflater = LayoutInflater.from(context)
        val resolvedLayout = BindingInflater.resolveLayout(getResources(), layoutAlias)
        layoutView = inflater.inflate(resolvedLayout, this, true)
        // A view with this id that does not implement PriceUi throws ClassCastException here.
        priceUiView = layoutView.findViewById<View>(R.id.price_ui_view) as PriceUi?
        try {
            priceUiView?.applyStyledAttributes(styledAttributes)
        } finally {
            styledAttributes.recycle()
        }
    }

    open fun setPrice(priceInfo: PriceInfo?) {
        priceUiView?.setPrice(priceInfo)
    }

    open fun bindPrices(prices: Prices) {
        priceUiView?.bindPrices(prices)
    }
}
