/*
 * Tests the app's push receiver against the Urban Airship SDK under Robolectric. Each test sends a
 * broadcast shaped like a posted or opened notification, with a fixed alert and notification id.
 * It then idles the main looper so the broadcast is delivered before it asserts. A posted
 * notification must be passed on as a local broadcast, and an opened one must start SplashActivity
 * with the same values.
 */
package com.obvador.app.platform.urbanairship

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvador.app.platform.presentation.splash.view.SplashActivity
import com.urbanairship.AirshipReceiver
import com.urbanairship.UAirship
import com.urbanairship.UrbanAirshipProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UAReceiverTest {

    /**
     * Used both to send broadcasts and to read the activity starts Robolectric records.
     */
    private val app = RuntimeEnvironment.getApplication()

    init {
        // the system creates the push SDK's provider when the app's process starts; Robolectric leaves it to the test
        Robolectric.setupContentProvider(UrbanAirshipProvider::class.java)
    }

    /**
     * The package is set so the broadcast goes to this app's own receiver; the alert and id are
     * what the assertions expect to see forwarded.
     */
    private fun push(action: String) = Intent(action).setPackage(app.packageName)
        .putExtra(AirshipReceiver.EXTRA_ALERT, "20% off vitamins")
        .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 7)

    @Test
    fun appliesThePushSettingsWhenReady() {
        // The push settings must have turned user notifications on once the SDK was set up.
        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
    }

    @Test
    fun postedNotificationIsBroadcastInTheApp() {
        val received = mutableListOf<Intent>()
        // Listens for the in-app broadcast the receiver sends, which uses "actionPushReceived" as
        // its action.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter("actionPushReceived"))
        app.sendBroadcast(push(AirshipReceiver.ACTION_NOTIFICATION_POSTED))
        // Robolectric holds broadcasts on the main looper until it runs, so idling delivers both
        // the system broadcast and the local one it causes.
        shadowOf(Looper.getMainLooper()).idle()
        // The alert becomes the "message" extra; single fails if the receiver sent zero or several
        // broadcasts.
        assertEquals("20% off vitamins", received.single().getStringExtra("message"))
        // getIntExtra falls back to 0, so reading 7 proves the id was really copied.
        assertEquals(7, received.single().getIntExtra("notificationId", 0))
    }

    @Test
    fun openedNotificationStartsTheSplashWithItsExtras() {
        app.sendBroadcast(push(AirshipReceiver.ACTION_NOTIFICATION_OPENED))
        shadowOf(Looper.getMainLooper()).idle()
        // Opening a notification must start the splash with the alert and the id as extras.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertEquals("20% off vitamins", started.getStringExtra("message"))
        assertEquals(7, started.getIntExtra("notificationId", 0))
    }
}
