/*
 * Hosts a page indicator view that it inflates from a layout as its own child, and passes each
 * PageIndicator call it receives to that view unchanged, so it can stand where a PageIndicator is
 * expected. Each constructor inflates and looks up the inner view before any forwarding call can
 * run.
 */
package com.obvador.core.ui.view.pageindicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.PageIndicator

import com.obvador.core.ui.R

/**
 * A generic [FrameLayout] that hosts a ViewPagerIndicator.
 */
class PoqPageIndicator : FrameLayout, PageIndicator {

    /**
     * Assigned once in every constructor; if the layout lacks this view or the view does not
     * implement PageIndicator, the cast throws during construction.
     */
    private val indicator: PageIndicator

    /**
     * @inheritdoc
     */
    constructor(context: Context) : super(context) {
        // Inflating with this as the root attaches the layout's views to this frame, which the
        // lookup on the next line relies on.
        LayoutInflater.from(context).inflate(R.layout.page_indicator, this)
        indicator = findViewById<View>(R.id.page_indicator) as PageIndicator
    }

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.page_indicator, this)
        indicator = findViewById<View>(R.id.page_indicator) as PageIndicator
    }

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.page_indicator, this)
        indicator = findViewById<View>(R.id.page_indicator) as PageIndicator
    }

    /**
     * @inheritdoc
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Scroll and selection events go straight to the inner indicator, which reacts to them
        // itself.
        indicator.onPageScrollStateChanged(state)
    }

    /**
     * @inheritdoc
     */
    override fun onPageSelected(position: Int) {
        indicator.onPageSelected(position)
    }

    /**
     * @inheritdoc
     */
    override fun setCurrentItem(item: Int) {
        indicator.setCurrentItem(item)
    }

    /**
     * @inheritdoc
     */
    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        indicator.setOnPageChangeListener(listener)
    }

    /**
     * @inheritdoc
     */
    override fun setViewPager(pager: ViewPager?) {
        indicator.setViewPager(pager)
    }

    /**
     * @inheritdoc
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
