/*
 * Cart screen tests against the shared test backend, whose "cart" object and "wishlist" array are
 * written as JSON before screens open and read back afterwards. item builds one cart line in the
 * backend's shape, and cartHolds replaces the whole cart. quantities reduces the saved cart to a
 * map from id to quantity so saves can be asserted. Menu actions go through the toolbar menu, so
 * the edit and done items the screen toggles are used as a user would use them. After each test
 * the cart and wish list are emptied and the dialog record is reset, because backend state and
 * shown dialogs outlive a single test.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.core.R
import backend.BackendRunListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.navigation.menu.MenuNavigationView
import org.robolectric.fakes.RoboMenuItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class CartActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val state = BackendRunListener.backend.state

    /**
     * Values are spliced into the JSON text without escaping, so titles must not contain quotes.
     * externalId repeats id.
     */
    private fun item(id: String, productId: Int, title: String, price: Double, quantity: Int, inStock: Boolean = true) =
        JsonParser().parse("""{"id":"$id","productId":$productId,"externalId":"$id","title":"$title","price":$price,"quantity":$quantity,"inStock":$inStock}""")

    private fun cartHolds(vararg items: com.google.gson.JsonElement) {
        // The items array is rebuilt on every call, so calling with no items stores an empty cart.
        state.add("cart", JsonObject().apply { add("items", com.google.gson.JsonArray().apply { items.forEach(::add) }) })
    }

    /**
     * associate keeps the last quantity when two lines share an id.
     */
    private fun quantities() = state.getAsJsonObject("cart").getAsJsonArray("items")
        .associate { it.asJsonObject["id"].asString to it.asJsonObject["quantity"].asInt }

    private fun open(expected: String): CartActivity {
        val activity = Robolectric.buildActivity(CartActivity::class.java, CartActivity.newIntent(app)).setup().get()
        waitFor { activity.window.decorView.visibleTexts().contains(expected) }
        return activity
    }

    /**
     * The edit and done items live on the toolbar's menu, which is why actions are run through it.
     */
    private fun CartActivity.menu() = findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * performIdentifierAction runs the item as if it were tapped, with no flags.
     */
    private fun CartActivity.select(id: Int) = menu().performIdentifierAction(id, 0)

    /**
     * Totals come out as 2 × 5.99 = 11.98 plus 1.99, which gives the 13.97 the first test looks
     * for.
     */
    private fun twoItems() = cartHolds(item("101-60tablets", 101, "Vitamin C 1000mg Tablets", 5.99, 2),
        item("202-1bar", 202, "Energy Bar Peanut", 1.99, 1))

    @After
    fun emptyTheCart() {
        cartHolds()
        state.add("wishlist", com.google.gson.JsonArray())
        // Clearing the recorded dialogs makes counts such as getShownDialogs().size start from
        // zero in the next test.
        ShadowDialog.reset()
    }

    @Test
    fun theBagItemOpensTheCartWithQuantitiesPricesAndTotal() {
        twoItems()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bag action of the main menu must start CartActivity. The test then opens its own
        // cart to inspect it.
        MenuNavigationView(main).onMenuItemSelected(RoboMenuItem(com.obvador.app.platform.R.id.action_bag))
        assertEquals(CartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val texts = open("Energy Bar Peanut").window.decorView.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Vitamin C 1000mg Tablets", "£11.98", "2", "£1.99", "1", "£13.97", "Checkout")))
        // The edit item shows only when the cart has items, as the empty-cart test confirms.
        assertTrue(open("Energy Bar Peanut").menu().findItem(R.id.action_edit).isVisible)
    }

    @Test
    fun anEmptyCartLeadsToShopping() {
        val activity = open("Your bag is empty")
        assertFalse(activity.menu().findItem(R.id.action_edit).isVisible)
        activity.window.decorView.viewWithText("Start shopping").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedLoadShowsTheErrorScreenAndRetryReloads() {
        // Removing the cart makes the backend fail the load. The removed object is put back before
        // the retry.
        val cart = state.remove("cart")
        val activity = open("The bag could not be loaded")
        assertFalse(activity.menu().findItem(R.id.action_edit).isVisible)
        state.add("cart", cart)
        // twoItems then replaces the restored cart, so the retry loads two items.
        twoItems()
        (activity.window.decorView.viewWithText("Try again") as Button).performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Energy Bar Peanut") }
        assertFalse(activity.window.decorView.visibleTexts().contains("The bag could not be loaded"))
    }

    @Test
    fun editedQuantitiesAndRemovedItemsAreSavedOnDone() {
        twoItems()
        val activity = open("Energy Bar Peanut")
        activity.select(R.id.action_edit)
        assertTrue(activity.menu().findItem(R.id.action_done).isVisible)
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view)
        // Plus raises the first line from 2 to 3, and the second line is removed. Nothing is saved
        // until done is pressed.
        rows.getChildAt(0).findViewById<android.view.View>(R.id.component_quantity_selector_plus_image_view).performClick()
        rows.getChildAt(1).findViewById<android.view.View>(R.id.cart_item_remove).performClick()
        activity.select(R.id.action_done)
        // The saved cart holds only 101 at quantity 3, so the total becomes 3 × 5.99 = 17.97.
        waitFor { quantities() == mapOf("101-60tablets" to 3) }
        waitFor { activity.window.decorView.visibleTexts().contains("£17.97") }
    }

    @Test
    fun aRecreatedCartEditsTheRestoredFragment() {
        twoItems()
        val controller = Robolectric.buildActivity(CartActivity::class.java, CartActivity.newIntent(app)).setup()
        waitFor { controller.get().window.decorView.visibleTexts().contains("Energy Bar Peanut") }
        // recreate destroys and rebuilds the activity. The edit and done actions must then reach
        // the restored fragment.
        val activity = controller.recreate().get()
        activity.select(R.id.action_edit)
        activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view).getChildAt(1)
            .findViewById<android.view.View>(R.id.cart_item_remove).performClick()
        activity.select(R.id.action_done)
        // Only the removal is saved, so 101 keeps quantity 2.
        waitFor { quantities() == mapOf("101-60tablets" to 2) }
    }

    @Test
    fun backWhileEditingAsksAndDiscardingRestoresTheCart() {
        twoItems()
        val activity = open("Energy Bar Peanut")
        activity.select(R.id.action_edit)
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view)
        // The removed row disappears at once, but the backend is not changed while editing.
        rows.getChildAt(1).findViewById<android.view.View>(R.id.cart_item_remove).performClick()
        waitFor { !activity.window.decorView.visibleTexts().contains("Energy Bar Peanut") }
        // Back during editing asks first and does not finish the screen.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Your changes to the bag will be lost.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text)
        // The positive button discards the edits: the removed row returns, edit mode ends and the
        // backend still holds both lines.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Energy Bar Peanut") }
        assertTrue(activity.menu().findItem(R.id.action_edit).isVisible)
        assertEquals(mapOf("101-60tablets" to 2, "202-1bar" to 1), quantities())
    }

    @Test
    fun anOutOfStockItemShowsItsDialogOnce() {
        cartHolds(item("101-60tablets", 101, "Vitamin C 1000mg Tablets", 5.99, 1, inStock = false))
        val activity = open("Out of stock")
        activity.select(R.id.action_edit)
        // Entering and leaving edit mode must not raise the out-of-stock dialog by itself.
        activity.select(R.id.action_done)
        waitFor { activity.window.decorView.visibleTexts().contains("Checkout") }
        activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view).getChildAt(0).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the row tap, exactly one dialog has been shown since the reset, and it carries the
        // out-of-stock message.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("This item is out of stock. Remove it from your bag to check out.",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun movesAnItemToTheWishList() {
        twoItems()
        val activity = open("Energy Bar Peanut")
        activity.select(R.id.action_edit)
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view)
        // A move is saved at once and edit mode stays active: the cart loses 202 and the wish list
        // starts with it.
        rows.getChildAt(1).findViewById<android.view.View>(R.id.cart_item_move_to_wishlist).performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Moved to your wish list") }
        assertTrue(activity.menu().findItem(R.id.action_done).isVisible)
        assertEquals(mapOf("101-60tablets" to 2), quantities())
        assertEquals(202, state.getAsJsonArray("wishlist")[0].asInt)

        // Product 999 is unknown to the backend, so the move fails, shows its error and leaves the
        // cart unchanged.
        cartHolds(item("999-1", 999, "Gone product", 1.0, 1))
        val failing = open("Gone product")
        failing.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cart_recycler_view).getChildAt(0)
            .findViewById<android.view.View>(R.id.cart_item_move_to_wishlist).performClick()
        waitFor { failing.window.decorView.visibleTexts().contains("The item could not be moved to your wish list.") }
        assertEquals(mapOf("999-1" to 1), quantities())
    }
}
