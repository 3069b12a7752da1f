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
    val price: Price? = null
) : Serializable

class Price(val value: Double) : Serializable
