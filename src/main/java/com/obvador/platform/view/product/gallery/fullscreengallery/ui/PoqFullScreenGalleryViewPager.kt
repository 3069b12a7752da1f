/*
 * Pages through the fullscreen gallery's images and blocks paging swipes while the current page is
 * zoomed in. The page adapter comes from Koin under a fixed name. isAtMinScale finds the page view
 * tagged with currentItem and reads the PhotoView's scale from that view's parent. A scale below
 * 1.1, or no page found, counts as not zoomed.
 */
package com.obvador.platform.view.product.gallery.fullscreengallery.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.R
import com.obvador.platform.view.product.gallery.base.ui.GalleryPageAdapter
import org.koin.core.qualifier.named

/**
 * Default view pager for fullscreen gallery
 */
open class PoqFullScreenGalleryViewPager : FullScreenGalleryViewPager {

    /**
     * PageAdapter for full screen gallery
     */
    private val galleryPageAdapter: GalleryPageAdapter by getKoin().inject(named("GalleryPageAdapterFullScreenName"))

    /**
     * @see [ViewPager.ViewPager]
     */
    constructor(context: Context) : super(context)

    /**
     * @see [ViewPager.ViewPager]
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returns true if gallery is zoomed to minimum on current position
     */
    private fun isAtMinScale(): Boolean =
        findViewWithTag<View>(currentItem)?.parent
            ?.let { (it as? ViewGroup)?.findViewById<PhotoView>(R.id.image) }
            ?.scale
            ?.let { it < 1.1f } ?: true

    /**
     * @inheritDoc
     */
    override fun initAdapter() {
        // The adapter is resolved lazily from Koin on its first use, here or in setSource.
        adapter = galleryPageAdapter
    }

    /**
     * @inheritDoc
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        isAtMinScale() && super.onTouchEvent(ev)

    /**
     * @inheritDoc
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        try {
            // When zoomed, super is never called, so the pager leaves the gesture to the
            // PhotoView.
            isAtMinScale() && super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // An IllegalArgumentException from the base pager counts as not intercepting.
            false
        }

    /**
     * @inheritDoc
     */
    override fun setSource(sources: List<String>?) {
        // A null list is ignored and the adapter keeps its previous pages.
        sources?.let {
            galleryPageAdapter.setSource(it)
        }
    }
}
