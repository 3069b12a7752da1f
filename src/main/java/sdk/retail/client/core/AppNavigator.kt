/*
 * Starts the screens that content leads to from a given activity: hotspots through a view intent
 * kept inside the app, and product lists through ProductListActivity.
 */
package sdk.retail.client.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obvador.app.platform.view.product.plp.ProductListActivity
import platform.core.shared.app.data.product.model.Product

/**
 * Where the content screens lead: a hotspot's link, opened by the app's own link handling, and lists of products.
 */
class AppNavigator private constructor(private val activity: Activity) {

    /**
     * setPackage limits the intent to this app's own activities. If none matches the link,
     * startActivity throws ActivityNotFoundException.
     */
    fun openHotspot(hotspotId: Int, title: String, deeplink: String, source: String) = activity.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(activity.packageName).putExtra("source", source)
    )

    /**
     * A null title becomes an empty string.
     */
    fun openProducts(title: String?, products: List<Product>) =
        activity.startActivity(ProductListActivity.createIntent(activity, title.orEmpty(), products))

    companion object {
        @JvmStatic
        fun from(activity: Activity) = AppNavigator(activity)
    }
}
