/*
 * Abstract pager for the full-screen gallery. Implementations can pull dependencies through Koin,
 * build their adapter in initAdapter, and take image addresses in setSource.
 */
package com.obvador.platform.view.product.gallery.fullscreengallery.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import org.koin.core.KoinComponent

/**
 * The pager of the full-screen gallery.
 */
abstract class FullScreenGalleryViewPager : ViewPager, KoinComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun initAdapter()
    /**
     * The list may be null.
     */
    abstract fun setSource(sources: List<String>?)
}
