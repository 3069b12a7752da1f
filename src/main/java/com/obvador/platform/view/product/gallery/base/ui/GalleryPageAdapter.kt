/*
 * Feeds a ViewPager with pages inflated from one layout, one page per image address. Each page
 * loads its image into the layout's gallery image view and reports taps through an optional
 * callback. setSource swaps the list and triggers a rebuild.
 */
package com.obvador.platform.view.product.gallery.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import com.obvador.app.platform.view.common.ProgressImageView
import com.obvador.platform.view.product.common.R

/**
 * One page per image address; each page is tagged with its position, and a tap is reported.
 */
class GalleryPageAdapter(@LayoutRes private val pageLayout: Int, private val onClick: (() -> Unit)?) : PagerAdapter() {

    private var sources: List<String> = emptyList()

    fun setSource(sources: List<String>) {
        this.sources = sources
        // This makes the pager reread the count. Because getItemPosition returns POSITION_NONE,
        // every existing page is destroyed and rebuilt.
        notifyDataSetChanged()
    }

    override fun getCount() = sources.size

    /**
     * Each page is its own key, because instantiateItem returns the view itself.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun getItemPosition(item: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(pageLayout, container, false)
        // The position tag lets a page be found by index through findViewWithTag.
        page.tag = position
        // The layout must contain a ProgressImageView with the id gallery_page_image; otherwise
        // findViewById returns null and this call throws.
        page.findViewById<ProgressImageView>(R.id.gallery_page_image).loadImage(sources[position], null)
        // With no callback, pages get no click listener.
        onClick?.let { click -> page.setOnClickListener { click() } }
        container.addView(page)
        return page
    }

    /**
     * Removes the view that instantiateItem added; the position is not used.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
