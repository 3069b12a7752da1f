package platform.core.shared.app.data.product.model

import java.io.Serializable

/**
 * The product of lists, the detail pages, reviews, the wish list and stories.
 */
class Product(
    val id: Int = 0,
    val externalId: String? = null,
    val variantIds: List<Int>? = null,
    val variantCodes: List<String>? = null,
    val title: String? = null,
    val brand: String? = null,
    val category: String? = null,
    val price: Price? = null,
    val specialPrice: Double? = null,
    val isClearance: Boolean = false,
    val promotion: String? = null,
    val badge: Boolean = false,
    val colors: List<ProductColor> = emptyList(),
    val selectedColorId: Int? = null,
    var isFavourite: Boolean = false
) : Serializable

class Price(val value: Double) : Serializable

/**
 * A colour a product comes in; each colour is a product of its own.
 */
class ProductColor(val id: Int = 0, val name: String = "", val value: String = "") : Serializable
