/*
 * Seeds the recently viewed products database, shows the carousel in a bare activity and checks
 * both the order of its cards and where a tap leads. The database is taken from the Koin
 * container, so the carousel reads the same rows the test inserts. setUp must be called before the
 * carousel loads its products, and the title is set separately.
 */
package com.obvador.platform.view.productcarousel.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProduct
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import com.obvador.platform.view.productcarousel.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class PoqProductCarouselViewTest {

    @Test
    fun listsTheRecentlyViewedProductsAndOpensTheTappedOne() {
        val dao = KoinContextHandler.get().get<RecentlyViewedProductsDatabase>().recentlyViewedProductDao()
        // The inserts run on their own thread, and join waits for them to finish before the
        // carousel starts reading.
        Thread {
            // The product inserted with 2 is listed before the one inserted with 1 in the texts
            // checked below.
            dao.insert(RecentlyViewedProduct("201", 1))
            dao.insert(RecentlyViewedProduct("301", 2))
        }.apply { start() }.join()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val carousel = PoqProductCarouselView(activity)
        activity.setContentView(carousel)
        carousel.setUp()
        carousel.setTitle("Recently viewed")

        waitFor { carousel.visibleTexts().contains("Whey Protein Vanilla") }
        assertEquals(listOf("Recently viewed", "Rose Face Oil", "£12.50", "Whey Protein Vanilla", "£24.99"), carousel.visibleTexts())
        val list = carousel.findViewById<RecyclerView>(R.id.product_carousel_recycler_view)
        // Position 1 is the second card, product 201, which must open its detail page with the
        // 500g listing.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.obvador.platform.view.product.detail.ui.ProductDetailActivity", started.component!!.className)
        assertEquals("201", started.getStringExtra("productId"))
        assertEquals("201-500g", started.getStringExtra("listingId"))
    }
}
