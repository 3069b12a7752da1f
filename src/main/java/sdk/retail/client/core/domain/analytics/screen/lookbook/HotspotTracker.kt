/*
 * Logs lookbook screen views, shop-the-look taps and hotspot taps, each with its page, under the
 * tag HotspotTracker.
 */
package sdk.retail.client.core.domain.analytics.screen.lookbook

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the lookbook's events to the log.
 */
class HotspotTracker @Inject constructor() {
    /**
     * A null title prints as "null".
     */
    fun trackScreen(title: String?) = Log.i("HotspotTracker", "lookbook $title")

    fun trackShopTheLook(title: String?, page: Int) = Log.i("HotspotTracker", "shop the look $title, page $page")

    fun trackHotspot(hotspotId: Int, page: Int) = Log.i("HotspotTracker", "hotspot $hotspotId, page $page")
}
