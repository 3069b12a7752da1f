/*
 * Sends the user to this app's store listing, trying the store app first and the web listing
 * second.
 */
package sdk.retail.client.core.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens this app's listing in the store app, or on the store's web site when no store app is there.
 */
object StoreLauncher {

    @JvmStatic
    fun openStore(context: Context) {
        // The package name is the listing id in both addresses.
        val id = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            // Reached only when no app handles the market address; an exception from this start is
            // not caught here and goes to the caller.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }
}
