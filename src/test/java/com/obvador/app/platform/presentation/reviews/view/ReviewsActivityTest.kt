/*
 * Tests ReviewsActivity and the product page's review summary against the test backend, which
 * BackendTestRunner starts and BackendRunListener exposes. A helper opens the reviews for a
 * product id and waits for a text that appears only once loading has finished. The failure case
 * removes the backend's "reviews" state for one request and restores it afterwards. The last test
 * checks the product page's summary and its link to the reviews screen.
 */
package com.obvador.app.platform.presentation.reviews.view

import backend.BackendRunListener
import com.obvador.app.client.view.product.pdp.HnbPdpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.core.shared.app.data.product.model.Product
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class ReviewsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns every visible text once expected is on screen, so callers compare a settled screen
     * and never a loading one.
     */
    private fun reviewsOf(productId: Int, expected: String): List<String> {
        val activity = Robolectric.buildActivity(ReviewsActivity::class.java,
            ReviewsActivity.createIntent(app, Product(id = productId, title = "A product"))).setup().get()
        waitFor { activity.window.decorView.visibleTexts().contains(expected) }
        return activity.window.decorView.visibleTexts()
    }

    @Test
    fun listsTheReviewsWithTheirSummary() {
        val texts = reviewsOf(201, "Too sweet")
        // The average of one five-star and one three-star review is (5 + 3) / 2 = 4.0. Each review
        // lists stars, title, body and author, and only the first adds a recommendation line; the
        // "Reviews" title comes last.
        assertEquals(listOf("4.0 out of 5 (2 reviews)", "★★★★★", "Mixes well", "No lumps, tastes of vanilla.", "Sam",
            "Recommends this product", "★★★☆☆", "Too sweet", "Fine after a workout but sweet.", "Alex", "Reviews"), texts)
    }

    @Test
    fun showsTheEmptyAndTheFailedState() {
        // Product 102 has no reviews, so the empty state must show both its heading and its
        // explanation.
        assertTrue(reviewsOf(102, "No reviews yet").contains("Nobody has reviewed this product yet."))
        // Removing "reviews" from the backend state makes the load fail; the finally block puts it
        // back so later tests still get reviews even if this wait times out.
        val reviews = BackendRunListener.backend.state.remove("reviews")
        try {
            reviewsOf(201, "The reviews could not be loaded.")
        } finally {
            BackendRunListener.backend.state.add("reviews", reviews)
        }
    }

    @Test
    fun theProductPageShowsTheSummaryAndOpensTheReviews() {
        val pdp = Robolectric.buildActivity(HnbPdpActivity::class.java, HnbPdpActivity.createIntent(app, 301, "301-30ml", "test")).setup().get()
        // Product 301 has one review, so the summary uses the singular "review".
        waitFor { pdp.window.decorView.visibleTexts().contains("4.0 out of 5 (1 review)") }
        pdp.window.decorView.viewWithText("See all reviews").performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ReviewsActivity::class.java.name, started.component!!.className)
        // The product travels as a serializable extra under "product", and its id must survive the
        // trip.
        assertEquals(301, (started.getSerializableExtra("product") as Product).id)
    }
}
