/*
 * Keeps the carousel apart from navigation: the carousel calls openProductDetail, and
 * ProductDetailNavigator turns that into starting the product detail activity from the activity it
 * holds.
 */
package com.obvador.platform.view.productcarousel.navigator

import android.app.Activity
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity

/**
 * Where a carousel's products lead.
 */
interface ProductCarouselNavigator {
    fun openProductDetail(productId: String, externalId: String)
}

/**
 * Opens the product detail page with the product and the variant in view.
 */
class ProductDetailNavigator(private val activity: Activity) : ProductCarouselNavigator {

    override fun openProductDetail(productId: String, externalId: String) {
        // The held activity serves both as the Context that builds the intent and as the one that
        // starts it.
        activity.startActivity(ProductDetailActivity.createIntent(activity, productId, externalId, "carousel"))
    }
}
