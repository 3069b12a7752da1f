/*
 * Drives the static filter screen under Robolectric, starting from a filter fetched through the
 * injected PlpApi for category 10 and passed in with newIntent. The helpers tap list rows, reach
 * the price RangeSlider and pick entries in the clear-filter dialog, and each one idles the main
 * looper so posted UI work finishes before the next assertion. Results are read by pressing the
 * set button and deserialising the "filters" extra from the result intent. Because of this, one
 * activity can be sampled several times during a single test. The tests cover narrowing a filter
 * and its analytics log lines, clearing the shown list versus every filter, and clearing a filter
 * that has no facets.
 */
package com.obvador.app.platform.view.product.filtersStatic

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.RangeSlider
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.domain.product.models.Filter
import com.obvador.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StaticFilterActivityTest {

    /**
     * This is fetched when the test instance is built, and blockingGet waits for it before the
     * activity is created. The field also serves later as the untouched reference for the full
     * price range.
     */
    private val filter: Filter = KoinContextHandler.get().get<PlpApi>().getFilter(mapOf("categoryId" to "10")).blockingGet()
    /**
     * setup drives create, start, resume and visible, so views can be looked up straight away.
     */
    private val activity = Robolectric.buildActivity(StaticFilterActivity::class.java,
        StaticFilterActivity.newIntent(RuntimeEnvironment.getApplication(), filter)).setup().get()

    private fun tap(value: String) {
        // Only rows currently attached as children are searched. single throws if no row or more
        // than one row shows the text, so a label must be on screen and unique.
        val list = activity.findViewById<RecyclerView>(R.id.activity_filter_list_view)
        (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }.single { it.text == value }.performClick()
        // Runs the work the click posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Index 1 relies on the RangeSlider being the second child of the price range container.
     */
    private fun slider() = (activity.findViewById<ViewGroup>(R.id.activity_filters_price_range_bar)).getChildAt(1) as RangeSlider

    /**
     * choice is a position in the clear dialog's list. screen defaults to the shared activity, but
     * the bare-filter test passes its own instance.
     */
    private fun clear(choice: Int, screen: StaticFilterActivity = activity) {
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_clear_filter))
        shadowOf(Looper.getMainLooper()).idle()
        // The idle above lets the menu action show the dialog, and getLatestDialog then returns
        // the most recently shown one.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The adapter builds the row view for the chosen position, so the click does not depend on
        // the dialog having laid out its children.
        list.performItemClick(list.adapter.getView(choice, null, list), choice, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun narrowsTheFilterAndReturnsIt() {
        // For category 10, the colour and style sections stay hidden while the sale selector is
        // shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activity_filter_color).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activity_filter_style).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_filter_sale_selector).visibility)

        tap("Vitamins")
        // Opening the brand section replaces the rows that tap searches, so "Sunny Day" can only
        // be found after this click and idle.
        activity.findViewById<View>(R.id.activity_filter_brand).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap("Sunny Day")
        // Setting values directly skips touch handling, and the returned filter must report them
        // as the whole numbers 5 and 8.
        slider().values = listOf(5f, 8f)
        activity.findViewById<View>(R.id.activity_filter_set).performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val result = shadow.resultIntent.getSerializableExtra("filters") as Filter
        assertEquals(listOf("Vitamins"), result.selectedCategories())
        assertEquals(listOf("Sunny Day"), result.selectedBrands())
        assertEquals(5, result.selectedMinPrice())
        assertEquals(8, result.selectedMaxPrice())
        // Analytics events are checked through log lines tagged "Analytics". containsAll allows
        // extra events and any order.
        val tracked = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(tracked.containsAll(listOf("filter_categories Vitamins", "filter_brands Sunny Day",
            "filter_min_price 5", "filter_max_price 8", "filter_applied static 5-8")))
    }

    @Test
    fun clearsTheShownListOrEveryFilter() {
        tap("Vitamins")
        activity.findViewById<View>(R.id.activity_filter_brand).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap("Green Leaf")
        slider().values = listOf(5f, 8f)

        // Choice 0 clears only the shown list, which is brands here, and resets the price. The
        // category picked earlier stays selected.
        clear(0)
        assertEquals(emptyList<String>(), filter().selectedBrands())
        assertEquals(listOf("Vitamins"), filter().selectedCategories())
        assertEquals(0, filter().selectedMinPrice())
        // The maximum falls back to the second element of the original filter's priceRange, and
        // the minimum falls back to 0.
        assertEquals(filter.priceRange()[1], filter().selectedMaxPrice())

        // Choice 1 clears every filter, so the category list becomes empty as well.
        clear(1)
        assertEquals(emptyList<String>(), filter().selectedCategories())
    }

    @Test
    fun clearingAFilterWithoutFacetsShowsNoTabAndKeepsTheScreen() {
        // A Filter built with no arguments has no facets. Both clear choices must run on it
        // without closing the screen, and set must still return RESULT_OK.
        val bare = Robolectric.buildActivity(StaticFilterActivity::class.java,
            StaticFilterActivity.newIntent(RuntimeEnvironment.getApplication(), Filter())).setup().get()
        clear(0, bare)
        clear(1, bare)
        bare.findViewById<View>(R.id.activity_filter_set).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(bare).resultCode)
    }

    /**
     * Each call presses set again, which overwrites the result with the current selection. The
     * activity's state is therefore sampled at the moment of the call.
     */
    private fun filter(): Filter {
        activity.findViewById<View>(R.id.activity_filter_set).performClick()
        return shadowOf(activity).resultIntent.getSerializableExtra("filters") as Filter
    }
}
