package com.obvador.app.platform.urbanairship

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.urbanairship.AirshipReceiver
import com.urbanairship.UAirship

class UAReceiver : AirshipReceiver() {

    /**
     * Broadcasts a received notification to listeners in this process.
     *
     * @param context  The application context.
     * @param notificationInfo The `NotificationInfo` instance.
     */
    override fun onNotificationPosted(context: Context, notificationInfo: AirshipReceiver.NotificationInfo) {

        /* Send a broadcast that can be received by any activities or fragment in the same
         process. */

        val actionPush = Intent("actionPushReceived")
        // Listeners must read the extras under the "message" and "notificationId" keys.
        val message = notificationInfo.message
        actionPush.putExtra("message", message.alert)
        actionPush.putExtra("notificationId", notificationInfo.notificationId)

        // A local broadcast reaches only receivers registered in this process, never other apps.
        LocalBroadcastManager.getInstance(context).sendBroadcast(actionPush)
    }

    /**
     * Called when a notification is opened.
     *
     * @param context  The application context.
     * @param notificationInfo The `NotificationInfo` instance.
     */
    override fun onNotificationOpened(context: Context, notificationInfo: AirshipReceiver.NotificationInfo): Boolean {
        /* Start the app's launch activity with the push payload. */
        val launchIntent = UAirship.getPackageManager()
                .getLaunchIntentForPackage(context.packageName)!!

        // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK makes
        // the launch activity the root of a fresh task.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        val message = notificationInfo.message
        // Uses the same extra keys as the in-process broadcast, so both paths carry the payload
        // the same way.
        launchIntent.putExtra("message", message.alert)
        launchIntent.putExtra("notificationId", notificationInfo.notificationId)
        context.startActivity(launchIntent)
        // Returning true reports the open as handled by this receiver.
        return true
    }

    /**
     * Logs the newly created channel ID.
     *
     * @param context   The application context.
     * @param channelId The newly created channel ID.
     */
    override fun onChannelCreated(context: Context, channelId: String) {
        Log.d(TAG, "Channel created. Channel Id:$channelId.")

    }

    private companion object {
        private val TAG = UAReceiver::class.java.simpleName
    }
}
