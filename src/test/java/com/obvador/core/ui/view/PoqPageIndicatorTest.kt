/*
 * Checks that PoqPageIndicator mirrors a ViewPager through its inner CirclePageIndicator and
 * passes page selections on to a listener set on the indicator. A three-page adapter that creates
 * empty views gives the pager valid positions. Moving the pager updates the dots, and
 * setCurrentItem on the indicator moves the pager. Each change fires onPageSelected once.
 */
package com.obvador.core.ui.view

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvador.core.ui.R
import com.obvador.core.ui.view.pageindicator.PoqPageIndicator
import com.viewpagerindicator.CirclePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoqPageIndicatorTest {

    @Test
    fun followsThePagerAndForwardsPageChanges() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = ViewPager(activity).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
                override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            }
        }
        activity.setContentView(pager)
        val indicator = PoqPageIndicator(activity)
        val selected = mutableListOf<Int>()
        indicator.setViewPager(pager)
        // The listener is set after setViewPager, and it must still receive both selections, 2 and
        // then 1, in order.
        indicator.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selected.add(position)
            }
        })
        // The dots are found by id inside the indicator's own layout.
        val dots = indicator.findViewById<CirclePageIndicator>(R.id.page_indicator)

        pager.currentItem = 2
        assertEquals(2, dots.currentPage)
        indicator.setCurrentItem(1)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(2, 1), selected)
    }
}
