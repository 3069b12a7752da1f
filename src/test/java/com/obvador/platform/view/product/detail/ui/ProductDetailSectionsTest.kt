/*
 * Robolectric tests for the sections of the product detail page. JUnit makes a new instance for
 * each test, so each test gets a fresh activity on product 201 with the 500g listing, built in the
 * property initialiser and awaited in init until the title shows. addToBag drives the quantity
 * picker dialog, and cartQuantity reads the result back from the backend's cart. The after hook
 * empties the cart items so quantities never carry over between tests.
 */
package com.obvador.platform.view.product.detail.ui

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import backend.BackendRunListener
import com.google.gson.JsonArray
import com.obvador.app.client.view.product.plp.HnBProductListActivity
import com.obvador.platform.view.catalogue.pdp.navigation.PdpShareChooserBroadcastReceiver
import com.obvador.platform.view.product.detail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import platform.core.shared.app.data.category.model.Category
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class ProductDetailSectionsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(ProductDetailActivity::class.java,
        ProductDetailActivity.createIntent(app, "201", "201-500g", "test")).setup().get()
    private val page get() = activity.window.decorView

    /**
     * Runs after the property initialisers above, so the activity already exists when the wait
     * starts.
     */
    init {
        waitFor { page.visibleTexts().contains("Whey Protein Vanilla") }
    }

    @After
    fun emptyCart() {
        // Only the items array is emptied; the cart object itself is kept for cartQuantity to
        // read.
        BackendRunListener.backend.state.getAsJsonObject("cart").add("items", JsonArray())
    }

    /**
     * Gives the quantity of the one cart item with this externalId, or null if there is none;
     * singleOrNull also gives null if the id appears twice.
     */
    private fun cartQuantity(externalId: String) = BackendRunListener.backend.state.getAsJsonObject("cart").getAsJsonArray("items")
        .map { it.asJsonObject }.singleOrNull { it["externalId"].asString == externalId }?.get("quantity")?.asInt

    /**
     * A null quantity cancels the picker with its negative button; otherwise the picker is set to
     * the quantity and confirmed.
     */
    private fun addToBag(quantity: Int?) {
        page.findViewById<View>(R.id.product_detail_add_to_bag).performClick()
        // Idling lets the dialog fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("QuantityPickerDialogFragment") as DialogFragment
        val view = dialog.dialog!!.window!!.decorView
        if (quantity == null) {
            view.findViewById<View>(R.id.negative_button).performClick()
        } else {
            view.findViewById<NumberPicker>(R.id.number_picker).value = quantity
            view.findViewById<View>(R.id.positive_button).performClick()
        }
    }

    @Test
    fun aProductLinkShowsTheLinkedProductOnItsOwnPage() {
        page.viewWithText("Goes well with: Energy Bar Peanut").performClick()
        // Robolectric does not launch the linked page, so it is built from the recorded intent and
        // destroyed afterwards to show the original page is left intact.
        val linked = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { linked.get().window.decorView.visibleTexts().contains("Energy Bar Peanut") }

        linked.pause().stop().destroy()
        assertTrue(page.visibleTexts().contains("Whey Protein Vanilla"))
    }

    @Test
    fun aCategoryLinkOpensItsList() {
        page.viewWithText("Shop all sports nutrition").performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HnBProductListActivity::class.java.name, started.component!!.className)
        // The list is opened with a serialised Category extra whose id is 20.
        assertEquals(20, (started.getSerializableExtra("category") as Category).id)
    }

    @Test
    fun promotionsAreListedOnce() {
        val texts = page.visibleTexts()
        // The promotion must appear exactly once among the visible texts, next to the other
        // promotion.
        assertEquals(1, texts.count { it == "Free shaker with any protein" })
        assertTrue(texts.contains("Buy one get one half price"))
    }

    @Test
    fun aTappedSizeShowsItsVariant() {
        val sizes = page.findViewById<View>(R.id.product_detail_sizes)
        // The 500g size starts selected from the listing id, and 2kg, the out-of-stock size in the
        // last test, is drawn struck through.
        assertTrue(sizes.viewWithText("500g").isSelected)
        assertTrue(sizes.viewWithText("2kg").paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        sizes.viewWithText("1kg").performClick()
        waitFor { page.findViewById<View>(R.id.product_detail_sizes).viewWithText("1kg").isSelected }
        // The form section shows the size of whichever variant is selected.
        assertEquals("1kg", page.findViewById<View>(R.id.form_section_body).let { (it as android.widget.TextView).text.toString() })
    }

    @Test
    fun sharesThroughTheChooserAndReportsTheTarget() {
        page.viewWithText("Share").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Whey Protein Vanilla https://shop.example/p/201", shared.getStringExtra(Intent.EXTRA_TEXT))
        // the chooser reports the chosen app to the receiver through a pending broadcast
        val toReceiver = Intent(app, PdpShareChooserBroadcastReceiver::class.java)
        // FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows that
        // sharing registered one for this receiver.
        assertTrue(PendingIntent.getBroadcast(app, 0, toReceiver, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE) != null)
        // The receiver is called directly with a chosen component and must log "share_target"
        // followed by that component's package under the Analytics tag.
        PdpShareChooserBroadcastReceiver().onReceive(app, toReceiver.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "Main")))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "share_target com.example.chat" })

        // A second activity checks that recreating it after Share has been tapped does not open
        // the chooser again.
        val rotated = Robolectric.buildActivity(ProductDetailActivity::class.java, ProductDetailActivity.createIntent(app, "201", "201-500g", "test")).setup()
        waitFor { rotated.get().window.decorView.visibleTexts().contains("Share") }
        rotated.get().window.decorView.viewWithText("Share").performClick()
        // Consumes the chooser intent so that the null check below sees only activities started by
        // the recreation.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        val recreated = rotated.recreate().get()
        waitFor { recreated.window.decorView.visibleTexts().contains("Share") }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun addsTheChosenQuantityToTheCart() {
        // Cancelling the picker must leave nothing in the cart.
        addToBag(null)
        assertEquals(null, cartQuantity("201-500g"))
        addToBag(3)
        // The confirmation appears only once the backend has taken the item, so the cart is read
        // after it.
        waitFor { page.visibleTexts().contains("Added to your bag") }
        assertEquals(3, cartQuantity("201-500g"))
    }

    @Test
    fun showsWhyAnOutOfStockSizeCannotBeAdded() {
        page.findViewById<View>(R.id.product_detail_sizes).viewWithText("2kg").performClick()
        waitFor { page.findViewById<View>(R.id.product_detail_sizes).viewWithText("2kg").isSelected }
        // An out-of-stock size still opens the picker, but the backend refuses it, the page
        // explains why and the cart stays empty for that size.
        addToBag(1)
        waitFor { page.visibleTexts().contains("Sorry, this size is out of stock") }
        assertEquals(null, cartQuantity("201-2kg"))
    }
}
