/*
 * Tests LookbookActivity, opened through a helper that takes a lookbook id and a fixed title.
 * Lookbook 1 has two pages. Tapping its hotspot sends a VIEW intent for a shop address to the
 * app's own package, and "Shop the look" starts ProductListActivity with the lookbook's products.
 * The close button finishes the screen. An unknown id such as 99 must show an error dialog.
 */
package com.obvador.app.platform.view.lookbook

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.obvador.app.platform.view.product.plp.ProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.R
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class LookbookActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(id: Int) = Robolectric.buildActivity(LookbookActivity::class.java, LookbookActivity.createIntent(app, id, "Winter glow")).setup().get()

    @Test
    fun showsThePagesWhoseHotspotsAndShopTheLookLeadOn() {
        val activity = open(1)
        waitFor { activity.window.decorView.visibleTexts().contains("Rose Face Oil") }
        // The pager adapter's count is the number of pages in lookbook 1.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.activity_lookbook_viewpager).adapter!!.count)

        activity.window.decorView.viewWithText("Rose Face Oil").performClick()
        // A hotspot opens its link as an app-internal VIEW intent rather than starting a screen
        // directly.
        val hotspot = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, hotspot.action)
        assertEquals("https://shop.example/shop/", hotspot.dataString)
        // Setting the package keeps the link inside this app instead of offering other apps.
        assertEquals(app.packageName, hotspot.`package`)

        activity.window.decorView.viewWithText("Shop the look").performClick()
        // Starting the product list happens after setup, so the test waits until a start has been
        // recorded.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val products = shadowOf(app).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, products.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val listed = products.extras!!.keySet().mapNotNull { products.extras!!.get(it) as? List<Product> }.single()
        // The products keep the lookbook's order.
        assertEquals(listOf("Rose Face Oil", "Shea Body Butter"), listed.map { it.title })

        // The close button must finish the activity.
        activity.findViewById<android.view.View>(R.id.activity_lookbook_close_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMissingLookbookShowsTheErrorDialog() {
        // Lookbook 99 does not exist, so loading it fails.
        open(99)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's title view is found by the AppCompat alertTitle id.
        assertEquals("Error", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
