/*
 * Creates the deep-link builder and handler for one context. The handler maps an app link's first
 * segment to a screen intent and queues it on the navigator, which starts the queued screens later
 * in finishSplash.
 */
package sdk.retail.links.feature.deeplink.ui.di

import android.content.Context
import android.util.Log
import com.obvador.app.client.view.product.plp.HnBProductListActivity
import com.obvador.app.platform.presentation.main.view.BottomNavigationActivity
import com.obvador.app.platform.presentation.main.view.PoqBottomNavigationView
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import sdk.retail.links.feature.deeplink.ui.builder.DeepLinkBuilder
import shop.mobile.app.platform.navigation.LinkNavigator

/**
 * The deep-link parts of one activity.
 */
class DeepLinkComponent(private val context: Context, private val navigator: LinkNavigator) {

    /**
     * Each call makes a new builder, so separate calls share no LiveData.
     */
    fun builder() = DeepLinkBuilder()

    fun handler() = DeepLinkHandler(context, navigator)
}

/**
 * Opens the screen an app link (as the backend translates external links) names, e.g. "categories".
 */
class DeepLinkHandler(private val context: Context, private val navigator: LinkNavigator) {

    fun handle(link: String) {
        // The segment is the text before the first slash, or the whole link when it has none:
        // "category/42" gives "category" with id 42, "categories" gives itself. A non-numeric
        // category id, e.g. "category/abc", makes toInt throw, and that is not caught here.
        val intent = when (link.substringBefore('/')) {
            // Every caller opens home before handling the link.
            "home" -> return
            "categories" -> BottomNavigationActivity.createIntent(context, PoqBottomNavigationView.itemTwoId, false)
            "category" -> HnBProductListActivity.createIntent(context, "", link.substringAfter('/').toInt())
            "product" -> ProductDetailActivity.createIntent(context, link.substringAfter('/'), null, "link")
            else -> null
        }
        // The intent is only queued, not started; an unknown segment is logged and dropped.
        if (intent != null) navigator.open(intent) else Log.w("DeepLinkHandler", "No screen for $link")
    }
}
