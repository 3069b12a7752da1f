/*
 * Robolectric tests for BottomNavigationActivity and its PoqBottomNavigationView. The first test
 * builds the activity with an intent that selects itemTwoId. It checks the five tab titles and the
 * selected tab, then switches tabs with selectNavigationItem and waits for each tab's own text to
 * appear. The second test puts a bare navigation view on screen with a factory whose second item
 * carries a count subject, then drives that subject to check the badge's text and visibility.
 * waitFor is used wherever content arrives after setup rather than during it.
 */
package com.obvador.app.platform.presentation.main.view

import android.view.View
import android.widget.TextView
import testing.visibleTexts
import testing.waitFor
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.main.factory.BottomNavigationItemFactory
import com.obvador.app.platform.data.network.api.cart.BagCountRepository
import org.koin.core.context.KoinContextHandler
import com.obvador.app.platform.presentation.main.model.BottomNavigationItem
import com.obvador.app.platform.view.category.CategoriesFragment
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomNavigationActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheFactoryTabsAndTheIntentItem() {
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            BottomNavigationActivity.createIntent(context, PoqBottomNavigationView.itemTwoId, false)).setup().get()
        val navigation = activity.findViewById<PoqBottomNavigationView>(R.id.activity_bottom_navigation_view)

        // Titles are read by index from 0 to size minus one, so this checks the tab order as well
        // as the labels.
        assertEquals(listOf("Home", "Shop", "Bag", "Wish list", "My account"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        assertEquals(PoqBottomNavigationView.itemTwoId, navigation.selectedItemId)
        // Opening on itemTwoId must show the categories content without any tap.
        waitFor { activity.window.decorView.visibleTexts().contains("Sports nutrition") }
        // single throws unless exactly one fragment is visible, so switching tabs must leave only
        // the selected tab's fragment showing.
        assertTrue(activity.supportFragmentManager.fragments.single { it.isVisible } is CategoriesFragment)

        // Each selection must swap the visible content; the texts waited for belong only to the
        // home and bag tabs.
        activity.selectNavigationItem(PoqBottomNavigationView.itemOneId)
        waitFor { activity.window.decorView.visibleTexts().contains("Free delivery\nOn orders over 25.00") }
        activity.selectNavigationItem(PoqBottomNavigationView.itemThreeId)
        waitFor { activity.window.decorView.visibleTexts().contains("Your bag is empty") }
    }

    @Test
    fun badgeShowsTheCountHidesAtZeroAndCapsAtTheMaximum() {
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java,
            BottomNavigationActivity.createIntent(context, null, null)).setup().get()
        // BehaviorSubject replays its latest value to each new subscriber, so the badge still sees
        // 3 although it subscribes after the subject is created.
        val count = BehaviorSubject.createDefault(3)
        // The view is built and set as content by hand, so only the factory given below decides
        // its items.
        val navigation = PoqBottomNavigationView(activity).apply { inflateMenu(R.menu.bottom_navigation) }
        activity.setContentView(navigation)
        navigation.setupNavigationViewItems(object : BottomNavigationItemFactory(BagCountRepository(KoinContextHandler.get().get())) {
            override fun createItemTwo() = BottomNavigationItem(R.string.title_categories, R.drawable.icon_categories, count) { CategoriesFragment() }
            override fun createItemThree() = null
            override fun createItemFour() = null
        })
        // A lambda rather than a value, because the badge view is looked up again after each
        // emission and may not exist yet.
        val badge = { navigation.findViewById<TextView?>(R.id.bottom_navigation_item_badge_count_text_view) }
        assertNull(navigation.menu.findItem(PoqBottomNavigationView.itemThreeId))

        waitFor { badge()?.visibility == View.VISIBLE }
        assertEquals("3", badge()!!.text.toString())
        // A count of zero must hide the badge rather than show "0".
        count.onNext(0)
        waitFor { badge()?.visibility == View.GONE }
        // 150 is above the cap, so the badge must show "99+" instead of the number.
        count.onNext(150)
        waitFor { badge()?.visibility == View.VISIBLE }
        assertEquals("99+", badge()!!.text.toString())
    }
}
