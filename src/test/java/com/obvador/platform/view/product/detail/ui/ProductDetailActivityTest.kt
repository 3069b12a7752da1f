/*
 * Robolectric tests for the product detail screen, running against the shared test backend and its
 * seeded catalogue. Each test opens product 201 through a helper that waits for its title, then
 * follows a user path: retrying after a failed load, opening the full-screen gallery and closing
 * it, opening the HTML description, or starting the video. Navigation inside the activity is
 * checked through the current destination of its NavController, and launches of other apps through
 * the last intent Robolectric recorded. The error test removes the catalogue from backend state
 * and always puts it back.
 */
package com.obvador.platform.view.product.detail.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import backend.BackendRunListener
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.view.product.detail.R
import com.viewpagerindicator.CirclePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendTestRunner
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class ProductDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The listing id is built as "<productId>-500g"; the wait is for product 201's title, so other
     * ids would time out here.
     */
    private fun open(productId: String = "201"): ProductDetailActivity {
        val activity = Robolectric.buildActivity(ProductDetailActivity::class.java,
            ProductDetailActivity.createIntent(app, productId, "$productId-500g", "test")).setup().get()
        waitFor { activity.window.decorView.visibleTexts().contains("Whey Protein Vanilla") }
        return activity
    }

    /**
     * The !! fails the test if the nav graph has no current destination yet.
     */
    private fun ProductDetailActivity.destination() = findNavController(R.id.my_nav_host_fragment).currentDestination!!.id

    @Test
    fun showsTheProductAndRetriesAfterAnError() {
        // Removing "products" makes the product request fail; the finally block restores the same
        // element even if an assertion fails, so later tests see the catalogue.
        val products = BackendRunListener.backend.state.remove("products")
        try {
            val activity = Robolectric.buildActivity(ProductDetailActivity::class.java,
                ProductDetailActivity.createIntent(app, "201", null, "test")).setup().get()
            val errorScreen = activity.findViewById<ErrorScreen>(R.id.error_screen)
            waitFor { errorScreen.visibility == View.VISIBLE }
            BackendRunListener.backend.state.add("products", products)
            errorScreen.findViewById<View>(R.id.retry_button).performClick()
            waitFor { activity.window.decorView.visibleTexts().contains("Whey Protein Vanilla") }
            // The detail page shows the description as one line of plain text, while the
            // full-description test below receives it as HTML.
            assertTrue(activity.window.decorView.visibleTexts().contains("Whey Protein Vanilla by Peak Form. Part of our sports nutrition range. Store in a cool, dry place."))
        } finally {
            BackendRunListener.backend.state.add("products", products)
        }
    }

    @Test
    fun opensTheFullScreenGalleryOnTheTappedPage() {
        val activity = open()
        val pager = activity.findViewById<ViewPager>(R.id.gallery_view_pager)
        // The gallery has three images; the pager tags each page view with its position, so the
        // wait below confirms that page 2 exists.
        waitFor { pager.adapter?.count == 3 }
        pager.currentItem = 2
        waitFor { pager.findViewWithTag<View>(2) != null }
        pager.findViewWithTag<View>(2).performClick()
        waitFor { activity.destination() == R.id.full_screen_gallery_fragment }

        // After navigating, this id resolves to the full-screen pager, which must open on the
        // tapped page 2.
        val fullScreen = activity.findViewById<ViewPager>(R.id.gallery_view_pager)
        waitFor { fullScreen.adapter?.count == 3 && fullScreen.currentItem == 2 }
        // Moving to page 1 before closing checks that the detail gallery comes back on the page
        // last viewed, read from its page indicator.
        fullScreen.currentItem = 1
        activity.findViewById<View>(R.id.close).performClick()
        waitFor { activity.destination() == R.id.product_detail_fragment }
        val detailIndicator = activity.findViewById<CirclePageIndicator>(com.obvador.core.ui.R.id.page_indicator)
        waitFor { detailIndicator.currentPage == 1 }
    }

    @Test
    fun opensTheFullDescription() {
        val activity = open()
        activity.findViewById<View>(R.id.description_click_container).performClick()
        waitFor { activity.destination() == R.id.html_content_fragment }
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The description is loaded with loadDataWithBaseURL, so its markup is read from that
        // recorded call.
        waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals("<p><b>Whey Protein Vanilla</b> by Peak Form.</p><p>Part of our sports nutrition range. Store in a cool, dry place.</p>",
            shadowOf(webView).lastLoadDataWithBaseURL.data)
        assertEquals("Description", activity.supportActionBar!!.title)
    }

    @Test
    fun opensTheVideo() {
        val activity = open()
        // The video is not played in the app; the tap starts an ACTION_VIEW intent for the video
        // URL.
        activity.findViewById<View>(R.id.video_view).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://videos.shop.example/whey-protein.mp4", started.dataString)
    }
}
