/*
 * Robolectric tests for two screens that take their data from the intent. The first starts
 * OrderDetailsActivity with an order handed over in the intent. It checks that the order shows at
 * once, then waits for the backend's fuller copy to replace it. The second starts
 * VisualSearchMultiCategoriesResultsActivity with a prebuilt response, checks that products are
 * grouped under their category headers, and taps a product to check the product page intent and
 * the SKU it carries.
 */
package com.obvador.app.platform.presentation.order.detail.view

import com.obvador.app.platform.domain.order.models.Order
import com.obvador.app.platform.domain.order.models.OrderItem
import com.obvador.app.platform.presentation.search.visualSearch.VisualSearchMultiCategoriesResultsActivity
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.core.shared.app.data.product.model.Product
import shop.mobile.app.platform.domain.product.search.models.VisualSearchCategory
import shop.mobile.app.platform.domain.product.search.models.VisualSearchResponse
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheOrderAndRefreshesItFromTheBackend() {
        // The handed-over order has one line and an empty second field, so anything beyond it on
        // screen must come from the refresh.
        val handedOver = Order("100000", "", listOf(OrderItem("101-60tablets", "Vitamin C 1000mg Tablets", 2, 5.99f)))
        val activity = Robolectric.buildActivity(OrderDetailsActivity::class.java, OrderDetailsActivity.createIntent(app, handedOver)).setup().get()
        // Checked without waiting: the intent's copy must be drawn during setup, before any
        // network reply.
        assertTrue(activity.window.decorView.visibleTexts().containsAll(listOf("Order 100000", "2 × Vitamin C 1000mg Tablets")))
        // "Dispatched" is not in the handed-over order, so its appearance marks the refreshed
        // data.
        waitFor { activity.window.decorView.visibleTexts().contains("Dispatched") }
        // The full screen in layout order: the date, status, total and a second item arrive only
        // with the refresh. 2 × 5.99 is 11.98, so the £17.95 total also includes the second line.
        // The bare "Order" label is filtered out so that only values are compared.
        assertEquals(listOf("Order 100000", "2026-11-30", "Dispatched", "£17.95", "2 × Vitamin C 1000mg Tablets", "3 × Energy Bar Peanut"),
            activity.window.decorView.visibleTexts().filter { it != "Order" })
    }

    @Test
    fun visualSearchGroupsTheResultsByCategoryAndOpensAProduct() {
        val response = VisualSearchResponse(listOf(
            VisualSearchCategory("Vitamins", listOf(Product(101, "101-60tablets", title = "Vitamin C 1000mg Tablets"), Product(102, title = "Vitamin D3 Softgels"))),
            VisualSearchCategory("Sports nutrition", listOf(Product(201, "201-500g", title = "Whey Protein Vanilla")))))
        val activity = Robolectric.buildActivity(VisualSearchMultiCategoriesResultsActivity::class.java,
            VisualSearchMultiCategoriesResultsActivity.createIntent(app, response)).setup().get()
        // Five texts means two headers and three products, which is everything in the response.
        waitFor { activity.window.decorView.visibleTexts().size >= 5 }
        // Each category header comes before its own products, in response order; the repeated
        // "Similar products" label is dropped before comparing.
        assertEquals(listOf("Vitamins", "Vitamin C 1000mg Tablets", "Vitamin D3 Softgels", "Sports nutrition", "Whey Protein Vanilla"),
            activity.window.decorView.visibleTexts().filter { it != "Similar products" })
        activity.window.decorView.viewWithText("Whey Protein Vanilla").performClick()
        // nextStartedActivity pops the most recent start Robolectric recorded, here the one made
        // by the tap.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, started.component!!.className)
        // The extra's key is not fixed here, so every extra is scanned for the SKU; first throws
        // if no extra holds it.
        assertEquals("201-500g", started.extras!!.keySet().map { started.extras!!.get(it) }.first { it == "201-500g" })
    }
}
