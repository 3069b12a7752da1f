package com.obvador.platform.component.product.detail.domain.model

/**
 * A product as its detail page shows it, with the variant in view.
 */
data class ProductDetail(
    val id: String,
    val title: String,
    val price: Double,
    val variants: List<ProductVariant>,
    val selectedVariantId: Int?
)

data class ProductVariant(val id: Int, val externalId: String)
