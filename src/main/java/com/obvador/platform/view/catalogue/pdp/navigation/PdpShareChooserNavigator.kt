/*
 * Opens a plain-text share chooser for a product and gives Android an IntentSender that fires a
 * broadcast once the user picks a target. The chosen target reaches ShareListener implementations;
 * PdpShareTracker's listener logs it and relays it through LinkSharedObservableProvider.
 */
package com.obvador.platform.view.catalogue.pdp.navigation

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.share.model.ShareContent

/**
 * Told which app the user shared a product with.
 */
interface ShareListener {
    fun onShareTargetChosen(packageName: String)
}

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the chosen share targets to the log.
 */
class PdpShareTracker private constructor() {

    fun getShareListener(): ShareListener = object : ShareListener {
        override fun onShareTargetChosen(packageName: String) {
            Log.i("Analytics", "share_target $packageName")
            LinkSharedObservableProvider.onLinkShared(packageName)
        }
    }

    companion object {
        /**
         * A single shared instance; the private constructor allows no others.
         */
        val instance = PdpShareTracker()
    }
}

/**
 * Opens the system's share chooser for a product; the chosen app is reported to PdpShareChooserBroadcastReceiver.
 */
class PdpShareChooserNavigator {

    fun openShareChooser(activity: Activity, content: ShareContent) {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.message_share, content.title, content.url))
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.action_share), intentSender(activity)))
    }

    companion object {
        /**
         * Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
         * FLAG_MUTABLE lets the system add the chosen component to the broadcast.
         */
        fun intentSender(context: Context): IntentSender = PendingIntent.getBroadcast(
            context, 0, Intent(context, PdpShareChooserBroadcastReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        ).intentSender
    }
}
