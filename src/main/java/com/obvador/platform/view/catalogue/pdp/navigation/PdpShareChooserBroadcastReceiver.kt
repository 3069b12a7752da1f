package com.obvador.platform.view.catalogue.pdp.navigation

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * [BroadcastReceiver] that reports the package of the app chosen in the share chooser.
 */
class PdpShareChooserBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // The chooser reports the picked target under this extra. A missing intent or extra gives
        // null, and then nothing is reported.
        val componentName = intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName?
        if (componentName != null) {
            PdpShareTracker.instance.getShareListener().onShareTargetChosen(componentName.packageName)
        }
    }
}
