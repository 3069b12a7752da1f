/*
 * Defines the serializable product that screens share, its price and its colour options. Sizes and
 * stock are private and read only through getter functions. isFavourite is the only field that can
 * change after construction. Each ProductColor points to its own product through productId and
 * externalId.
 */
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
    var isFavourite: Boolean = false,
    val images: List<String> = emptyList(),
    val url: String? = null,
    private val sizes: List<String> = emptyList(),
    private val inStock: Boolean = true
) : Serializable {

    /**
     * The sizes it comes in, in the order of its variants.
     */
    fun getSizes(): List<String> = sizes

    /**
     * Stock defaults to true, so a product built without stock data reads as in stock.
     */
    fun isInStock(): Boolean = inStock
}

/**
 * Holds only the numeric amount, with no currency.
 */
class Price(val value: Double) : Serializable

/**
 * A colour a product comes in; each colour is a product of its own, shown by its swatch colour.
 */
class ProductColor(
    val id: Int = 0,
    val name: String = "",
    val value: String = "",
    val productId: Int = 0,
    val externalId: String = ""
) : Serializable {
    /**
     * swatch returns the same text as value.
     */
    val swatch get() = value
}
