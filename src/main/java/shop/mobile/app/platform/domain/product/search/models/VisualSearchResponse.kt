package shop.mobile.app.platform.domain.product.search.models

import platform.core.shared.app.data.product.model.Product
import java.io.Serializable

/** The products a visual search found in one category. */
class VisualSearchCategory(val name: String, val products: List<Product>) : Serializable

/**
 * What a visual search found, by category.
 */
class VisualSearchResponse(val categories: List<VisualSearchCategory>) : Serializable
