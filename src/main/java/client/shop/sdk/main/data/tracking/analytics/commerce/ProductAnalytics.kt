package client.shop.sdk.main.data.tracking.analytics.commerce

import android.util.Log

class ProductAnalytics {
    fun trackAddition(name: String?, id: String, brand: String?, category: String?, price: Double, currencyCode: String) {
        Log.i("Analytics", "add_to_wishlist $id $name $brand $category $price $currencyCode")
    }
}
