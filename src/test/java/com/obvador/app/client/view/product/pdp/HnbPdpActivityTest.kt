/*
 * Robolectric tests of the product page against the shared backend. They cover loading by id with
 * colour swatches, showing a product passed in the intent, adding to the bag with and without a
 * size dialog, sold-out and refused additions, and the brand search and share actions. open()
 * returns only once the title is visible, because the product loads asynchronously. Tests read and
 * change the backend's JSON directly: the @After empties the cart, and the share test puts back
 * the product URL it changes.
 */
package com.obvador.app.client.view.product.pdp

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendRunListener
import com.google.gson.JsonArray
import com.obvador.platform.view.catalogue.pdp.navigation.LinkSharedObservableProvider
import com.obvador.platform.view.product.list.ui.ProductListActivity
import com.solsavo.hollandbarret.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import platform.core.shared.app.data.product.model.Price
import platform.core.shared.app.data.product.model.Product
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class HnbPdpActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun emptyCart() {
        // The cart is shared across the run, so each test leaves it empty for the next.
        BackendRunListener.backend.state.getAsJsonObject("cart").add("items", JsonArray())
    }

    private fun open(intent: Intent, title: String): HnbPdpActivity {
        val activity = Robolectric.buildActivity(HnbPdpActivity::class.java, intent).setup().get()
        waitFor { activity.window.decorView.visibleTexts().contains(title) }
        return activity
    }

    private fun HnbPdpActivity.addToBag() = findViewById<View>(R.id.product_info_section_add_to_bag)

    /**
     * Gives the quantity of the single cart line with that externalId. It is null when no line
     * matches, and singleOrNull also gives null when two lines match.
     */
    private fun cartQuantity(externalId: String) = BackendRunListener.backend.state.getAsJsonObject("cart").getAsJsonArray("items")
        .map { it.asJsonObject }.singleOrNull { it["externalId"].asString == externalId }?.get("quantity")?.asInt

    @Test
    fun loadsTheProductByIdWithItsColours() {
        val activity = open(HnbPdpActivity.createIntent(app, 302, "302-200ml", "test"), "Shea Body Butter")
        assertTrue(activity.window.decorView.visibleTexts().containsAll(listOf("Bloom", "£8.75", "Vanilla", "Add to bag")))
        val swatches = activity.findViewById<android.view.ViewGroup>(R.id.hnb_color_swatches_scrollable_container)
        // Expects five swatches, with the first one selected.
        assertEquals(5, swatches.childCount)
        assertTrue(swatches.getChildAt(0).isSelected)

        // Choosing another swatch loads a different product, so the test waits for the new title.
        swatches.getChildAt(1).performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Shea Body Butter Cocoa") }
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.hnb_color_swatches_scrollable_container).getChildAt(1).isSelected)

        // Rose is a variant of 302 beside Vanilla
        activity.findViewById<android.view.ViewGroup>(R.id.hnb_color_swatches_scrollable_container).getChildAt(2).performClick()
        waitFor { activity.window.decorView.visibleTexts().containsAll(listOf("Shea Body Butter", "Rose")) }
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.hnb_color_swatches_scrollable_container).getChildAt(2).isSelected)
    }

    @Test
    fun showsAPassedProductAtOnceAndUpFinishes() {
        val passed = Product(id = 301, externalId = "301-30ml", title = "Rose Face Oil", brand = "Bloom", price = Price(12.5))
        // No waitFor follows: the product passed as the product extra must show as soon as setup
        // returns. £12.50 is the price 12.5 shown with two decimals.
        val activity = Robolectric.buildActivity(HnbPdpActivity::class.java,
            HnbPdpActivity.createIntent(app, 0, "", "test").putExtra("product", passed)).setup().get()
        assertTrue(activity.window.decorView.visibleTexts().containsAll(listOf("Rose Face Oil", "£12.50")))
        // Selecting home must finish the activity.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun addsToTheBagWithAndWithoutASize() {
        val single = open(HnbPdpActivity.createIntent(app, 303, "303-200ml", "test"), "Shea Body Butter Cocoa")
        // The click is expected to add directly, with no size dialog, and then show the
        // confirmation text.
        single.addToBag().performClick()
        waitFor { single.window.decorView.visibleTexts().contains("Added to your bag") }
        assertEquals(1, cartQuantity("303-200ml"))

        val sized = open(HnbPdpActivity.createIntent(app, 302, "302-200ml", "test"), "Shea Body Butter")
        sized.addToBag().performClick()
        // Idling the main looper lets the size dialog appear before the test fetches it.
        shadowOf(Looper.getMainLooper()).idle()
        val sizes = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicking row 1 of the dialog's list is expected to add one 302-400ml to the server cart.
        sizes.listView.performItemClick(sizes.listView.adapter.getView(1, null, sizes.listView), 1, 0)
        waitFor { cartQuantity("302-400ml") == 1 }
    }

    @Test
    fun soldOutAndFailedAdditionsSayWhy() {
        val soldOut = open(HnbPdpActivity.createIntent(app, 202, "202-1bar", "test"), "Energy Bar Peanut")
        // The button's text and enabled state change only once stock is known, hence the wait.
        waitFor { (soldOut.addToBag() as Button).text == "Sold out" }
        assertFalse(soldOut.addToBag().isEnabled)

        val activity = open(HnbPdpActivity.createIntent(app, 201, "201-500g", "test"), "Whey Protein Vanilla")
        activity.addToBag().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sizes = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 2 is a size the backend refuses. The refusal text arrives in a new AlertDialog,
        // which the positive button dismisses.
        sizes.listView.performItemClick(sizes.listView.adapter.getView(2, null, sizes.listView), 2, 0)
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == "Sorry, this size is out of stock" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun searchesTheBrandAndSharesTheProduct() {
        // Gives product 301 a share URL in the shared backend state, and the last line of the test
        // puts the earlier URL back.
        val rose = BackendRunListener.backend.state.getAsJsonArray("products").map { it.asJsonObject }.single { it["id"].asInt == 301 }
        rose.addProperty("url", "https://shop.example/p/301-rose")
        val activity = open(HnbPdpActivity.createIntent(app, 301, "301-30ml", "test"), "Rose Face Oil")
        // The brand link must start the product list with the brand as searchKeyword.
        activity.window.decorView.viewWithText("More from Bloom").performClick()
        val search = shadowOf(app).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, search.component!!.className)
        assertEquals("Bloom", search.getStringExtra("searchKeyword"))

        // Sharing starts a chooser whose inner intent carries the title and the URL joined by one
        // space.
        activity.findViewById<View>(R.id.pdp_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Rose Face Oil https://shop.example/p/301-rose",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Reports a chosen target package, and the Analytics log line must name both the URL and
        // that package.
        LinkSharedObservableProvider.onLinkShared("com.example.chat")
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "pdp_shared https://shop.example/p/301-rose com.example.chat" })
        rose.addProperty("url", "https://shop.example/p/301")
    }
}
