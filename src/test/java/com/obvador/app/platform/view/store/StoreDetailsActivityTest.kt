/*
 * Verifies the store details screen for stores 1 and 2 from the test data. It covers the name and
 * address, seven opening-hours rows with today's row in bold, dial and directions actions behind
 * confirmation dialogs, and map setup. open waits for the name view because content arrives
 * asynchronously. confirm clicks the positive button of the latest dialog and idles the looper so
 * the started intent is recorded before it is read. The second test grants fine location first,
 * then checks that the map shows the user's position and that a store without a phone number hides
 * that row.
 */
package com.obvador.app.platform.view.store

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.MapFragment
import com.obvador.app.platform.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.waitFor
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StoreDetailsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(id: Int): StoreDetailsActivity {
        val activity = Robolectric.buildActivity(StoreDetailsActivity::class.java, StoreDetailsActivity.createIntent(app, id)).setup().get()
        // The view is typed nullable because findViewById returns null until the content layout is
        // in place.
        waitFor { activity.findViewById<TextView?>(R.id.activity_store_details_store_name_text_view) != null }
        return activity
    }

    private fun StoreDetailsActivity.text(id: Int) = findViewById<TextView>(id)

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheStoreItsHoursAndItsMapAndLeadsToCallsAndDirections() {
        val activity = open(1)
        assertEquals("High Street", activity.text(R.id.activity_store_details_store_name_text_view).text.toString())
        assertEquals("12 High Street\nBath BA1 1AA", activity.text(R.id.activity_store_details_store_address_text_view).text.toString())
        val hours = activity.findViewById<LinearLayout>(R.id.activity_store_details_store_hours_container)
        val rows = (0 until hours.childCount).map { hours.getChildAt(it) as TextView }
        assertEquals(7, rows.size)
        // Row 0 has opening hours and row 6 reads Closed, so the rows run from Monday to Sunday.
        assertTrue(rows[0].text.endsWith("09:00–17:30") && rows[6].text.endsWith("Closed"))
        // Converts Calendar's weekday, where Sunday is 1 and Saturday is 7, into a Monday-first
        // index. For example, Monday 2 gives (2+5)%7 = 0 and Sunday 1 gives 6.
        val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        // Exactly one row, today's, may use a bold typeface.
        assertEquals(listOf(today), rows.indices.filter { rows[it].typeface?.style == Typeface.BOLD })

        activity.text(R.id.activity_store_details_store_phone_text_view).performClick()
        confirm()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The dial URI carries the space as %20, so it is decoded before comparing.
        assertEquals("tel:01225 123456", call.data.toString().replace("%20", " "))

        activity.text(R.id.activity_store_details_get_directions_text_view).performClick()
        confirm()
        // The destination is the store's latitude and longitude written with six decimals.
        assertEquals("http://maps.google.com/maps?f=d&daddr=51.381100,-2.359000", shadowOf(app).nextStartedActivity.dataString)

        // MapFragment is a framework fragment, so it is found through fragmentManager, not
        // supportFragmentManager.
        val map = (activity.fragmentManager.findFragmentById(R.id.activity_store_details_map_view) as MapFragment).map
        waitFor { map.camera != null }
        assertEquals(51.3811, map.camera.target.latitude, 1e-6)
        assertEquals(12f, map.camera.zoom)
        assertEquals(-2.359, map.markers.single().position.longitude, 1e-6)
        // Without location permission, the map controls and my-location stay off, and a dialog
        // asks for location. That dialog is searched among all shown dialogs because the call and
        // directions dialogs were shown too.
        assertFalse(map.uiSettings.isAnyControlEnabled)
        assertFalse(map.isMyLocationEnabled)
        assertTrue(ShadowDialog.getShownDialogs().any {
            (it as AlertDialog).findViewById<TextView>(android.R.id.message)?.text.toString() == "Allow location to see where you are on the map."
        })
    }

    @Test
    fun aStoreWithoutPhoneHidesTheRowAndAGrantedLocationShowsWhereYouAre() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = open(2)
        assertEquals(View.GONE, activity.text(R.id.activity_store_details_store_phone_text_view).visibility)
        val map = (activity.fragmentManager.findFragmentById(R.id.activity_store_details_map_view) as MapFragment).map
        // my-location is turned on asynchronously once the map is ready, so it is polled.
        waitFor { map.isMyLocationEnabled }
    }
}
