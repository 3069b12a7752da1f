/*
 * A link from a detail page, with nested navigation targets for a product (with an optional sku)
 * or for a category.
 */
package com.obvador.platform.domain.product.detail.link.model

/**
 * A link of the detail page to a product or a category.
 */
class Link(val title: String = "", val type: String = "", val targetId: String = "", val sku: String? = null) {
    class ProductNavigation(val productId: String, val sku: String?)
    class CategoryNavigation(val categoryId: String, val productId: String?)
}
