package com.obvador.platform.view.productcarousel.navigator

import android.app.Activity
import android.content.Intent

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
        activity.startActivity(Intent().setClassName(activity, "com.obvador.platform.view.product.detail.ui.ProductDetailActivity")
            .putExtra("productId", productId)
            .putExtra("listingId", externalId)
            .putExtra("source", "carousel"))
    }
}
