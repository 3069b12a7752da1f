/*
 * Writes each banner tap to the log at info level; a null title appears as "null".
 */
package shared.platform.classic.app.domain.tracking.banner.impl

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the tapped banners to the log.
 */
class BannerTracker @Inject constructor() {
    fun track(title: String?) = Log.i("BannerTracker", "banner tapped: $title")
}
