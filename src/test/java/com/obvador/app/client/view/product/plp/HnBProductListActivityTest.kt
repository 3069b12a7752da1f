/*
 * Robolectric tests of the product list grid against the backend's seeded catalogue. They cover
 * each createIntent overload, including a product group, and tile contents: prices, the promotion
 * bar, colour swatches and images. They also cover opening a product page and toggling the
 * wish-list heart. open() waits until the RecyclerView has laid out a child for every adapter
 * item, so helpers that read children by index see the whole list. tile() finds a child by its
 * title text.
 */
package com.obvador.app.client.view.product.plp

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRunListener
import client.shop.sdk.main.AppLocator
import com.google.gson.JsonPrimitive
import com.obvador.app.platform.R
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import platform.core.shared.app.data.category.model.Category
import platform.core.shared.app.data.product.model.Product
import testing.BackendTestRunner
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class HnBProductListActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent): HnBProductListActivity {
        val activity = Robolectric.buildActivity(HnBProductListActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.plp_recycler_view)
        // This wait can only end when every item fits in the laid-out grid.
        waitFor { grid.adapter != null && grid.childCount == grid.adapter!!.itemCount }
        return activity
    }

    private fun HnBProductListActivity.titles() = (0 until grid().childCount).map {
        // Reads titles in child order, which the tests compare with the expected catalogue order.
        grid().getChildAt(it).findViewById<TextView>(R.id.plp_product_title).text.toString()
    }

    private fun HnBProductListActivity.grid() = findViewById<RecyclerView>(R.id.plp_recycler_view)

    private fun HnBProductListActivity.tile(title: String) = (0 until grid().childCount).map { grid().getChildAt(it) }
        .single { it.findViewById<TextView>(R.id.plp_product_title).text == title }

    @Test
    fun listsTheProductsOfEachIntentForm() {
        val category = open(HnBProductListActivity.createIntent(app, Category.create("Vitamins", 10)))
        // The category's name becomes the activity title.
        assertEquals("Vitamins", category.title)
        assertEquals(listOf("Vitamin C 1000mg Tablets", "Vitamin D3 Softgels", "Multivitamin Gummies"), category.titles())
        assertEquals(listOf("Whey Protein Vanilla", "Energy Bar Peanut"), open(HnBProductListActivity.createIntent(app, "Sport", 20)).titles())
        assertEquals(listOf("Rose Face Oil", "Shea Body Butter", "Shea Body Butter Cocoa"), open(HnBProductListActivity.createIntent(app, "Bloom", "bloom", "brand")).titles())
        assertEquals(listOf("Energy Bar Peanut"), open(HnBProductListActivity.createIntent(app, "Picks", listOf(Product(id = 202, title = "Energy Bar Peanut")))).titles())

        // A product carrying variantCodes opens a group list titled More in this range. Its tiles
        // are the products of those codes in code order, here 201 and then 301.
        val group = open(HnBProductListActivity.createIntent(app, Product(externalId = "201-500g", variantCodes = listOf("201-500g", "301-30ml"), title = "Group")))
        assertTrue(group.isProductGroup())
        assertEquals("More in this range", group.title)
        assertEquals(listOf("Whey Protein Vanilla", "Rose Face Oil"), group.titles())
    }

    @Test
    fun tilesShowPricesPromotionAndColours() {
        val vitamins = open(HnBProductListActivity.createIntent(app, Category.create("Vitamins", 10)))
        // Expects a single price on one tile and two prices, in the given order, on the others.
        assertEquals(listOf("£5.49"), vitamins.tile("Vitamin D3 Softgels").findViewById<View>(R.id.plp_product_prices).visibleTexts())
        assertEquals(listOf("£5.99", "£7.99"), vitamins.tile("Vitamin C 1000mg Tablets").findViewById<View>(R.id.plp_product_prices).visibleTexts())
        assertEquals(listOf("£4.99", "£9.99"), vitamins.tile("Multivitamin Gummies").findViewById<View>(R.id.plp_product_prices).visibleTexts())

        val promotion = vitamins.tile("Vitamin C 1000mg Tablets").findViewById<View>(R.id.plp_product_promotion)
        val text = promotion.findViewById<TextView>(R.id.promotion_bar_text)
        // The full text is present while collapsed to one line. One click expands it to three
        // lines and a second click returns it to one.
        assertEquals("3 for 2 on all vitamins and supplements this week, mix and match across the range", text.text.toString())
        promotion.performClick()
        waitFor { text.maxLines == 3 }
        promotion.performClick()
        waitFor { text.maxLines == 1 }
        val badged = vitamins.tile("Multivitamin Gummies").findViewById<View>(R.id.plp_product_promotion)
        assertEquals(View.GONE, badged.findViewById<View>(R.id.promotion_bar_icon).visibility)

        val bloom = open(HnBProductListActivity.createIntent(app, "Bloom", "bloom", "brand"))
        val colours = bloom.tile("Shea Body Butter")
        // The page test expects five colours for Shea Body Butter, while its tile shows four
        // swatches plus the visible more-colours view. A product without colours hides the swatch
        // row.
        assertEquals(4, (colours.findViewById<android.view.ViewGroup>(R.id.product_item_view_color_swatches)).childCount)
        assertEquals(View.VISIBLE, colours.findViewById<View>(R.id.product_item_view_container_more_colors).visibility)
        assertEquals(View.GONE, bloom.tile("Rose Face Oil").findViewById<View>(R.id.product_item_view_color_swatches).visibility)
    }

    @Test
    fun aTileOpensItsProductPage() {
        val vitamins = open(HnBProductListActivity.createIntent(app, Category.create("Vitamins", 10)))
        // Child 1 is Vitamin D3 Softgels by the category order checked above. The started intent
        // is replayed into ProductDetailActivity to check that it loads that product.
        vitamins.grid().getChildAt(1).performClick()
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { page.window.decorView.visibleTexts().contains("Vitamin D3 Softgels") }
    }

    @Test
    fun tilesShowTheFirstImageOrThePlaceholder() {
        val image = open(HnBProductListActivity.createIntent(app, Category.create("Vitamins", 10)))
            .tile("Vitamin D3 Softgels").findViewById<ImageView>(R.id.plp_product_image)
        // the stand-in paints each image one colour, taken from its address
        val colour = 0x404040 or ("/images/p102-1.png".hashCode() and 0xBFBFBF) or (0xFF shl 24)
        // Polls because the image loads asynchronously.
        waitFor { (image.drawable as BitmapDrawable).bitmap.getPixel(0, 0) == colour }

        val none = open(HnBProductListActivity.createIntent(app, "Picks", listOf(Product(id = 202, title = "Energy Bar Peanut"))))
        // A passed product built without images must show the placeholder drawable resource.
        assertEquals(R.drawable.product_placeholder, shadowOf(none.tile("Energy Bar Peanut").findViewById<ImageView>(R.id.plp_product_image).drawable).createdFromResId)
    }

    @Test
    fun heartAddsToAndRemovesFromTheWishList() {
        val activity = open(HnBProductListActivity.createIntent(app, Category.create("Vitamins", 10)))
        val heart = activity.tile("Vitamin D3 Softgels").findViewById<View>(R.id.plp_product_favourite)
        // A live reference into backend state, so later contains checks see the server's changes.
        val wishList = BackendRunListener.backend.state.getAsJsonArray("wishlist")

        heart.performClick()
        waitFor { activity.window.decorView.visibleTexts().contains("Added to your wish list") }
        // After the first click both the server list and the local store must hold 102.
        assertTrue(wishList.contains(JsonPrimitive(102)))
        assertTrue(AppLocator.wishListStore().contains(102))

        // The second click removes 102 again. The test waits on the local store, then checks the
        // server.
        heart.performClick()
        waitFor { !AppLocator.wishListStore().contains(102) }
        assertFalse(wishList.contains(JsonPrimitive(102)))

        // The backend is expected to refuse product 999: a dialog shows and the heart keeps its
        // unselected drawable.
        val unknown = open(HnBProductListActivity.createIntent(app, "Picks", listOf(Product(id = 999, title = "Gone"))))
        val refused = unknown.tile("Gone").findViewById<ImageView>(R.id.plp_product_favourite)
        refused.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(R.drawable.favourite_unselected, shadowOf(refused.drawable).createdFromResId)
    }
}
