/*
 * Makes a pager whose height comes from its width rather than from its parent. onMeasure calls
 * measureHeight and passes the result on as an exact height spec, and setMaxHeight can put a cap
 * on that height. setUp stores the adapter and sets it on the pager. setUp has to run before
 * setSource, or setSource drops the list.
 */
package com.obvador.platform.view.product.gallery.productgallery.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.gallery.base.ui.GalleryPageAdapter

open class PoqGalleryViewPager : GalleryViewPager {

    /**
     * -1 means no cap. The range check in measureHeight ignores zero and negative values.
     */
    private var maxHeight = -1
    private var galleryPageAdapter: GalleryPageAdapter? = null

    @SuppressWarnings("unused")
    constructor(context: Context) : super(context)

    @SuppressWarnings("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Height follows the width scaled by the configured aspect ratio, capped by maxHeight when set
    private fun measureHeight(measureSpec: Int): Int {
        var measuredHeight = View.MeasureSpec.getSize(measureSpec)
        measuredHeight = (measuredHeight * resources.getString(R.string.product_detail_aspect_ratio_image_view).toFloat())
            .toInt()
        // If the width were 1000 and the ratio 1.5, the height would be 1500. A maxHeight of 1200
        // would cap it to 1200, while 2000 falls outside 1..1500 and leaves it at 1500.
        if (getMaxHeight() in 1..measuredHeight) {
            measuredHeight = getMaxHeight()
        }
        return measuredHeight
    }

    override fun getMaxHeight(): Int {
        return maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = measureHeight(widthMeasureSpec)
        // EXACTLY makes the pager ignore whatever height spec its parent passed in.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    override fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    override fun setSource(gallery: List<String>?) {
        // Nothing happens when the list is null or no adapter has been set yet.
        gallery?.let { galleryPageAdapter?.setSource(it) }
    }

    override fun setUp(galleryPageAdapter: GalleryPageAdapter) {
        this.galleryPageAdapter = galleryPageAdapter
        adapter = galleryPageAdapter
    }
}
