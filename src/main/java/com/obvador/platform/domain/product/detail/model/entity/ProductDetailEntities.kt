/*
 * Value types for loading a product detail and for holding its possibly missing description.
 */
package com.obvador.platform.domain.product.detail.model.entity

/**
 * The ids that load a product detail: the product and, optionally, the variant (listing) in view.
 */
data class ProductDetailIds(val productId: String, val listingId: String?)

data class ProductDescription(val text: String?)
