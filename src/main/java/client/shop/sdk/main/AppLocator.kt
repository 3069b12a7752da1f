/*
 * Gives classes outside dependency injection access to shared objects. Wish list objects come from
 * the global Koin container, and display settings are read from the app's cloud settings on every
 * call. Koin must have been started before services or wishListStore is called.
 */
package client.shop.sdk.main

import android.widget.ImageView
import client.shop.sdk.main.data.repository.wishlist.WishListStore
import client.shop.sdk.main.data.service.WishListService
import client.shop.sdk.main.data.tracking.analytics.commerce.ProductAnalytics
import client.shop.sdk.main.data.tracking.events.favourite.FavouriteTracker
import client.shop.sdk.main.data.tracking.events.product.ProductTracker
import com.obvador.app.platform.R
import com.obvador.app.platform.model.AppConfig
import com.obvador.app.platform.model.PoqAppCloudSettings
import org.koin.core.context.KoinContextHandler

/**
 * The shop's shared services, settings and stores for views that cannot be injected.
 */
object AppLocator {

    class ImageSettings(val aspectRatio: Float, val scaleType: ImageView.ScaleType)

    class Services(private val wishListService: WishListService) {
        fun wishListService() = wishListService
        fun favouriteTracker() = FavouriteTracker()
        fun productTracker() = ProductTracker()
        fun productAnalytics() = ProductAnalytics()
    }

    /**
     * The aspect ratio is read from settings; the scale type is always center crop.
     */
    @JvmStatic
    fun imageSettings() = ImageSettings(
        PoqAppCloudSettings.getInstance().getFloat(R.string.productImageAspectRatio), ImageView.ScaleType.CENTER_CROP
    )

    /**
     * Returns a new Services on each call: the WishListService is resolved from Koin, and each
     * tracker getter creates a new tracker.
     */
    @JvmStatic
    fun services() = Services(KoinContextHandler.get().get())

    @JvmStatic
    fun appConfig() = AppConfig(
        PoqAppCloudSettings.getInstance().getString(R.string.productPriceStringFormat),
        PoqAppCloudSettings.getInstance().getString(R.string.currencyCode)
    )

    @JvmStatic
    fun wishListStore(): WishListStore = KoinContextHandler.get().get()
}
