/*
 * Logs additions to the wish list, with the price text as given, and removals, as info lines
 * tagged Analytics that each carry the product id.
 */
package client.shop.sdk.main.data.tracking.events.product

import android.util.Log
import platform.core.shared.app.data.product.model.Product

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the wish list's additions and removals to the log.
 */
class ProductTracker {
    fun trackAdded(product: Product, formattedPrice: String) {
        Log.i("Analytics", "wishlist_added ${product.id} $formattedPrice")
    }

    fun trackRemoved(product: Product) {
        Log.i("Analytics", "wishlist_removed ${product.id}")
    }
}
