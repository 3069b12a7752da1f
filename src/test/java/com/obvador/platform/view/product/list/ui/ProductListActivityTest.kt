/*
 * Robolectric tests for the product search results screen, using the shared test backend and its
 * seeded catalogue. Each test starts a search for a keyword and waits for the texts it expects.
 * The tests cover the order of results and prices, opening a row, the empty-result layout and
 * retrying after a failed load. Keywords with no matches, and a catalogue removed from backend
 * state, produce the no-result and error screens.
 */
package com.obvador.platform.view.product.list.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import backend.BackendRunListener
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import com.obvador.platform.view.product.list.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class ProductListActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Typed as AppCompatActivity so that tests can read supportActionBar for the keyword title.
     */
    private fun search(keyword: String): AppCompatActivity =
        Robolectric.buildActivity(ProductListActivity::class.java, ProductListActivity.newIntent(app, keyword)).setup().get()

    private fun AppCompatActivity.texts() = window.decorView.visibleTexts()

    @Test
    fun listsTheProductsMatchingTheKeyword() {
        val activity = search("vitamin")
        waitFor { activity.texts().contains("Vitamin D3 Softgels") }
        assertEquals("vitamin", activity.supportActionBar!!.title)
        // dropWhile skips the toolbar and other texts before the first result, and take(4) keeps
        // two name and price pairs in listed order.
        assertEquals(listOf("Vitamin C 1000mg Tablets", "£7.99", "Vitamin D3 Softgels", "£5.49"),
            activity.texts().dropWhile { it != "Vitamin C 1000mg Tablets" }.take(4))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar_sort_filter).visibility)
    }

    @Test
    fun aRowOpensItsProductPage() {
        val activity = search("vitamin")
        waitFor { activity.texts().contains("Vitamin C 1000mg Tablets") }
        (activity.window.decorView.viewWithText("Vitamin C 1000mg Tablets").parent.parent as View).performClick()
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { page.window.decorView.visibleTexts().contains("Vitamin C 1000mg Tablets") }
    }

    @Test
    fun showsTheNoResultViewForAKeywordWithoutProducts() {
        val activity = search("chocolate")
        waitFor { activity.texts().contains("No products found") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar_sort_filter).visibility)
        // With no results, the sort and filter bar is hidden and the toolbar gets a 4dp elevation;
        // at density 1.0 that is 4 pixels.
        assertEquals(activity.resources.displayMetrics.density * 4, activity.findViewById<View>(R.id.toolbar).elevation)
    }

    @Test
    fun showsTheErrorScreenAndRetries() {
        // Removing "products" makes the search fail; the finally block puts the same element back
        // even if an assertion fails.
        val products = BackendRunListener.backend.state.remove("products")
        try {
            val activity = search("vitamin")
            val errorScreen = activity.findViewById<ErrorScreen>(R.id.error_screen)
            waitFor { errorScreen.visibility == View.VISIBLE }
            BackendRunListener.backend.state.add("products", products)
            errorScreen.findViewById<View>(R.id.retry_button).performClick()
            waitFor { activity.texts().contains("Multivitamin Gummies") }
            assertEquals(View.GONE, errorScreen.visibility)
        } finally {
            BackendRunListener.backend.state.add("products", products)
        }
    }
}
