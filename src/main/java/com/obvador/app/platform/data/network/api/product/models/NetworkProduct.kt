/*
 * Parses a product as the backend sends it and maps it to the shared list model (toProduct) or the
 * detail model (toProductDetail). In both, the variants supply ids, codes, sizes and stock, so a
 * product without variants maps to empty lists, no selected variant and, in the list model, out of
 * stock.
 */
package com.obvador.app.platform.data.network.api.product.models

import com.app.platform.domain.product.form.model.entity.Form
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import com.obvador.platform.domain.product.detail.link.model.Link
import com.obvador.platform.component.product.detail.domain.model.ProductVariant
import platform.core.shared.app.data.product.model.Price
import platform.core.shared.app.data.product.model.Product
import platform.core.shared.app.data.product.model.ProductColor

/**
 * A product as the backend sends it.
 */
class NetworkProduct(
    val id: Int = 0,
    val title: String = "",
    val brand: String? = null,
    val price: Double = 0.0,
    val specialPrice: Double? = null,
    val clearance: Boolean = false,
    val promotion: String? = null,
    val badge: Boolean = false,
    val category: String? = null,
    val colors: List<ProductColor> = emptyList(),
    val description: String? = null,
    val images: List<String> = emptyList(),
    val video: String? = null,
    val url: String? = null,
    val links: List<Link> = emptyList(),
    val promotions: List<String> = emptyList(),
    val variants: List<NetworkProductVariant> = emptyList()
)

/**
 * inStock defaults to true, so a variant without that value counts as available; a null size is
 * replaced by externalId as its label.
 */
class NetworkProductVariant(val id: Int = 0, val externalId: String = "", val size: String? = null, val inStock: Boolean = true)

/**
 * The externalId argument only picks the selected colour; the Product's own externalId is always
 * the first variant's. The colour choice falls back in order: externalId match, then productId
 * equal to this id, then the first colour, else null. E.g. product 7 with colours A (externalId
 * "a", productId 7) and B (externalId "x", productId 9): toProduct("x") selects B, toProduct()
 * selects A. inStock is true if any variant is.
 */
fun NetworkProduct.toProduct(externalId: String? = null) = Product(
    id = id,
    externalId = variants.firstOrNull()?.externalId,
    variantIds = variants.map { it.id },
    variantCodes = variants.map { it.externalId },
    title = title,
    brand = brand,
    category = category,
    price = Price(price),
    specialPrice = specialPrice,
    isClearance = clearance,
    promotion = promotion,
    badge = badge,
    colors = colors,
    selectedColorId = (colors.firstOrNull { it.externalId == externalId } ?: colors.firstOrNull { it.productId == id } ?: colors.firstOrNull())?.id,
    images = images,
    url = url,
    sizes = variants.map { it.size ?: it.externalId },
    inStock = variants.any { it.inStock }
)

/**
 * Selects the variant whose externalId equals listingId, else the first, else none; e.g. variants
 * 1 ("a") and 2 ("b") with listingId "b" select 2, with "z" select 1.
 */
fun NetworkProduct.toProductDetail(listingId: String? = null) = ProductDetail(
    id = id.toString(),
    title = title,
    price = price,
    variants = variants.map { ProductVariant(it.id, it.externalId) },
    selectedVariantId = (variants.firstOrNull { it.externalId == listingId } ?: variants.firstOrNull())?.id,
    description = description,
    images = images,
    videoUrl = video,
    url = url,
    links = links,
    promotions = promotions,
    forms = variants.map { Form(it.id, it.externalId, it.size ?: it.externalId, it.inStock) }
)
