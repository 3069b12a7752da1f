/*
 * Exercises the wish list and recently viewed screens against a test backend whose JSON state
 * lives in BackendRunListener and is shared by every test. Wish list contents are written straight
 * into that state. Viewing history is built by really opening product detail activities and
 * waiting until the recently viewed database gains a row. history reads that database on the io
 * scheduler and blocks for the list, and waitFor polls conditions because screens load
 * asynchronously. The wish list is emptied after each test so favourites left by one test cannot
 * hide products in the next.
 */
package com.obvador.app.platform.view.product.recent

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRunListener
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.obvador.app.client.view.product.pdp.HnbPdpActivity
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.wishlist.view.WishListActivity
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class RecentProductsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Changing this JSON changes what the backend serves on its next request, without rebuilding
     * any screen.
     */
    private val state = BackendRunListener.backend.state

    /**
     * Each call replaces the whole "wishlist" array in order. With no ids it stores an empty
     * array, which is how the After hook resets it.
     */
    private fun wishListHolds(vararg ids: Int) = state.add("wishlist", JsonArray().apply { ids.forEach { add(JsonPrimitive(it)) } })

    /**
     * The DAO query runs on the io scheduler and blockingGet hands the caller a plain list.
     */
    private fun history() = io.reactivex.Single.fromCallable { KoinContextHandler.get().get<RecentlyViewedProductsDatabase>().recentlyViewedProductDao().getAll() }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet()

    @After
    fun emptyTheWishList() = wishListHolds()

    /**
     * The row count taken before opening the product lets the wait succeed even when earlier steps
     * left history behind.
     */
    private fun view(productId: Int, externalId: String) {
        val before = history().size
        // The PDP screen records the view itself. The test only builds it and waits.
        Robolectric.buildActivity(HnbPdpActivity::class.java, HnbPdpActivity.createIntent(app, productId, externalId, "test")).setup()
        waitFor { history().size > before }
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume it.
     */
    private fun open() = Robolectric.buildActivity(RecentProductsActivity::class.java, RecentProductsActivity.createIntent(app)).setup()

    @Test
    fun theWishListIsListedAndAnItemRemoved() {
        wishListHolds(101, 999, 201) // 999 is a product the backend does not know
        val activity = Robolectric.buildActivity(WishListActivity::class.java, WishListActivity.createIntent(app)).setup().get()
        waitFor { activity.window.decorView.visibleTexts().containsAll(listOf("Vitamin C 1000mg Tablets", "Whey Protein Vanilla")) }
        val rows = activity.findViewById<RecyclerView>(R.id.wishlist_recycler_view)
        // Row 0 belongs to 101, the first id the backend knows, because 999 is not shown.
        rows.getChildAt(0).findViewById<android.view.View>(R.id.wishlist_item_remove).performClick()
        waitFor { !activity.window.decorView.visibleTexts().contains("Vitamin C 1000mg Tablets") }
        // The removal edits the backend array in place, so the unknown 999 keeps its position even
        // though it never appeared.
        assertEquals(listOf(999, 201), state.getAsJsonArray("wishlist").map { it.asInt })
        // The home item finishes the screen.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewedProductsAppearMostRecentFirstAndClearEmptiesThem() {
        // 301 is viewed before 102, so 102 is the most recent and its title must appear before the
        // face oil's.
        view(301, "301-30ml")
        view(102, "102-100softgels")
        val activity = open().get()
        waitFor { activity.window.decorView.visibleTexts().contains("Rose Face Oil") }
        val texts = activity.window.decorView.visibleTexts()
        assertTrue(texts.toString(), texts.indexOf("Vitamin D3 Softgels") < texts.indexOf("Rose Face Oil"))
        // The recent products grid uses two columns.
        assertEquals(2, (activity.findViewById<RecyclerView>(R.id.activity_recent_products_recycler_view).layoutManager as GridLayoutManager).spanCount)

        // Clearing asks for confirmation first. The positive button empties both the database and
        // the list, which then shows the empty-state text.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.activity_recent_products_clear_action_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Products you look at appear here.") }
        assertTrue(history().isEmpty())
    }

    @Test
    fun aFavouritedProductLeavesTheListOnResume() {
        view(101, "101-60tablets")
        view(102, "102-100softgels")
        view(103, "103-60gummies")
        val controller = open()
        // The safe call keeps the wait polling while the list view does not exist yet.
        waitFor { controller.get().findViewById<RecyclerView>(R.id.activity_recent_products_recycler_view)?.childCount == 3 }
        val list = controller.get().findViewById<RecyclerView>(R.id.activity_recent_products_recycler_view)
        // 102 becomes a favourite after the list is shown. The pause and resume must re-check
        // favourites and drop it, leaving 2 rows.
        wishListHolds(102)
        controller.pause().resume()
        waitFor { list.childCount == 2 }
        val texts = controller.get().window.decorView.visibleTexts()
        assertTrue(texts.containsAll(listOf("Multivitamin Gummies", "Vitamin C 1000mg Tablets")) && "Vitamin D3 Softgels" !in texts)

        // Errors that reach RxJava's global handler are collected here so the test can assert that
        // none arrived.
        val crashes = mutableListOf<Throwable>()
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            state.remove("wishlist") // the wish-list check fails
            controller.pause().resume()
            // runCatching swallows the timeout. The wait only gives an error up to 1000 ms to
            // surface, and the expected outcome is that none does.
            runCatching { waitFor(1_000) { crashes.isNotEmpty() } }
            assertEquals(emptyList<Throwable>(), crashes)
            // When the check fails, the two rows shown before stay.
            assertEquals(2, list.childCount)
        } finally {
            // Resetting in finally keeps the collecting handler from leaking into other tests.
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }

    @Test
    fun opensOnAnEmptyHistoryBeforeItsMenu() {
        val crashes = mutableListOf<Throwable>()
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            // Only create runs at first, so the empty-history content is shown before start and
            // resume build the menu. This order must not raise errors.
            val controller = Robolectric.buildActivity(RecentProductsActivity::class.java, RecentProductsActivity.createIntent(app)).create()
            waitFor { controller.get().window.decorView.visibleTexts().contains("Products you look at appear here.") }
            controller.start().resume().visible()
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }

    @Test
    fun favouritedProductsEmptyTheListOnResume() {
        view(202, "202-1bar")
        val controller = open()
        waitFor { controller.get().window.decorView.visibleTexts().contains("Energy Bar Peanut") }
        // The only viewed product becomes a favourite, so after the resume the list is empty and
        // the empty-state text shows.
        wishListHolds(202)
        controller.pause().resume()
        waitFor { controller.get().window.decorView.visibleTexts().contains("Products you look at appear here.") }
    }
}
