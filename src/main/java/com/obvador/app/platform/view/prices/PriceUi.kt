/*
 * Declares what a price view offers: styling from XML attributes, and showing either one
 * PriceInfo, which may be null, or a full Prices set.
 */
package com.obvador.app.platform.view.prices

import android.content.res.TypedArray
import com.obvador.app.platform.domain.product.model.PriceInfo
import com.obvador.app.platform.model.Prices

/**
 * A view that shows a product's prices.
 */
interface PriceUi {
    fun applyStyledAttributes(styledAttributes: TypedArray)
    fun setPrice(priceInfo: PriceInfo?)
    fun bindPrices(prices: Prices)
}
