/*
 * Declares the abstract bases for the detail gallery: a pager with a maximum height, an image
 * source and an adapter hookup, and the view that holds the gallery and takes a ProductGallery
 * from the gallery binding adapter.
 */
package com.obvador.platform.view.product.gallery.productgallery.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.view.product.gallery.base.entity.ProductGallery
import com.obvador.platform.view.product.gallery.base.ui.GalleryPageAdapter

/**
 * The pager of the detail page's gallery.
 */
abstract class GalleryViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * getMaxHeight and setMaxHeight read and write the same height limit.
     */
    abstract fun getMaxHeight(): Int
    abstract fun setMaxHeight(maxHeight: Int)
    /**
     * The list may be null.
     */
    abstract fun setSource(gallery: List<String>?)
    /**
     * Hands the pager the GalleryPageAdapter it should display.
     */
    abstract fun setUp(galleryPageAdapter: GalleryPageAdapter)
}

/**
 * The detail page's gallery of product images.
 */
abstract class ProductGalleryView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setMaxHeight(maxHeight: Int)
    /**
     * Called only with a non-null gallery, because the gallery binding adapter skips null.
     */
    abstract fun setUp(productGallery: ProductGallery)
}
