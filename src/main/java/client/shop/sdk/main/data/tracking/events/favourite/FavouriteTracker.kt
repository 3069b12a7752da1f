/*
 * Logs the id of each favourited product as an info line tagged Analytics.
 */
package client.shop.sdk.main.data.tracking.events.favourite

import android.util.Log
import platform.core.shared.app.data.product.model.Product

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the favourited products to the log.
 */
class FavouriteTracker {
    fun trackFavourite(product: Product) {
        Log.i("Analytics", "favourite ${product.id}")
    }
}
