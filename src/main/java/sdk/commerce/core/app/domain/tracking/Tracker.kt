/*
 * Logs an order's code, item count and summary, or a bare order code, as info lines under the tag
 * Tracker.
 */
package sdk.commerce.core.app.domain.tracking

import android.util.Log
import com.obvador.app.platform.domain.order.models.Order
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes what it tracks to the log.
 */
class Tracker @Inject constructor() {
    fun trackOrder(order: Order) = Log.i("Tracker", "order ${order.code}: ${order.items.size} items, ${order.summary}")

    fun trackCode(code: String) = Log.i("Tracker", "order code $code")
}
