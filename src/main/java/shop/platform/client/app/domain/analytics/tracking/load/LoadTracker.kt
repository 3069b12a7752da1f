/*
 * Writes the menu-expansion event as the line expand_menu at info level under the Analytics log
 * tag.
 */
package shop.platform.client.app.domain.analytics.tracking.load

import android.util.Log
import javax.inject.Inject

/**
 * Tracks how the user moves through the loaded screens.
 * Stand-in for the analytics service, which is not rebuilt here: it writes the events to the log.
 */
class LoadTracker @Inject constructor() {

    fun expandMenu() {
        Log.i("Analytics", "expand_menu")
    }
}
