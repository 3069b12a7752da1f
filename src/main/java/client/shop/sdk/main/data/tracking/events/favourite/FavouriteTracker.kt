package client.shop.sdk.main.data.tracking.events.favourite

import android.util.Log
import platform.core.shared.app.data.product.model.Product

class FavouriteTracker {
    fun trackFavourite(product: Product) {
        Log.i("Analytics", "favourite ${product.id}")
    }
}
