/*
 * Writes each addition to the wish list as an info line tagged Analytics; a null name, brand or
 * category appears as null.
 */
package client.shop.sdk.main.data.tracking.analytics.commerce

import android.util.Log

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the products added to the wish list to the log.
 */
class ProductAnalytics {
    fun trackAddition(name: String?, id: String, brand: String?, category: String?, price: Double, currencyCode: String) {
        Log.i("Analytics", "add_to_wishlist $id $name $brand $category $price $currencyCode")
    }
}
