/*
 * Logs phone calls and opened urls as info lines under the tag ExternalIntents.
 */
package lib.shop.core.app.domain.analytics.intents.external

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the outside apps opened to the log.
 */
class ExternalIntents @Inject constructor() {
    /**
     * A null phone prints as the text "null".
     */
    fun trackCall(phone: String?) = Log.i("ExternalIntents", "call $phone")

    fun trackOpenUrl(url: String) = Log.i("ExternalIntents", "open $url")
}
