/*
 * Ends the checkout screen by finishing its activity.
 */
package app.sdk.feature.presentation.checkout.webcheckout.navigation

import android.app.Activity

/** Leaves the checkout. */
class WebCheckoutNavigator(private val activity: Activity) {
    fun close() = activity.finish()
}
