/*
 * Lets a view with promotion text, a badge flag and a view model fill the first two from a product
 * through the default setupPromotionBar, which leaves the view model untouched.
 */
package com.obvador.app.platform.view.product.thumbnail

import platform.core.shared.app.data.product.model.Product
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel

/**
 * A strip with a product's promotion.
 */
interface PromotionBar {
    var promotion: String?
    var badge: Boolean
    var viewModel: PromotionViewModel?

    fun setupPromotionBar(product: Product) {
        promotion = product.promotion
        badge = product.badge
    }
}
