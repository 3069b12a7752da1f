/*
 * Shows a product's colour swatches in a horizontally scrolling row and emits the colour of each
 * tapped swatch. setProduct rebuilds the row through populateSwatches, which marks the swatch
 * matching the product's selected colour id, requests one centring scroll and then sets the row's
 * gravity from cloud settings. Taps reach subscribers through a PublishSubject exposed only as an
 * Observable, so a subscriber receives only taps made after it subscribes.
 */
package com.obvador.app.client.view.product.pdp.colorswatch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.solsavo.hollandbarret.R
import com.obvador.app.platform.model.PoqAppCloudSettings
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import platform.core.shared.app.data.product.model.Product
import platform.core.shared.app.data.product.model.ProductColor

/**
 * A LinearLayout containing color swatch view items.
 */
class HnBColorSwatchesScrollable : LinearLayout {
    /**
     * The row container.
     */
    private lateinit var containerView: LinearLayout

    /**
     * The scroll view.
     */
    private lateinit var horizontalScrollView: HorizontalScrollView
    /**
     * Set to true on every repopulate and cleared by the first scrollToSelectedSwatch, so each
     * product triggers at most one centring scroll.
     */
    private var scrollPending = false
    /**
     * Stays null when no colour id matches the selected id, and then no scroll is made.
     */
    private var selectedSwatch: ColorSwatchItemView? = null

    /**
     * The subject used for dispatching the colors of clicked swatches.
     */
    private val colorSubject: PublishSubject<ProductColor> = PublishSubject.create()

    /**
     * Every constructor must inflate the child views here, because the lateinit fields are read by
     * populateSwatches.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private lateinit var inflatedView: View

    fun getColorObservable(): Observable<ProductColor> {
        return colorSubject.hide()
    }

    /**
     * Setter for product. Populates the swatches from the product.
     */
    fun setProduct(product: Product?) {
        // A null product leaves the current swatches unchanged.
        if (product == null) {
            return
        }
        populateSwatches(product, object : ColorSwatchImageView.OnColorSelectedListener {
            override fun onColorSelected(productColor: ProductColor) {
                colorSubject.onNext(productColor)
            }
        })
    }

    /*
     * Init view items.
     */
    private fun initViews() {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.hnb_color_swatches_scrollable, this)
        containerView = inflatedView.findViewById(R.id.hnb_color_swatches_scrollable_container)
        horizontalScrollView = inflatedView.findViewById(R.id.hnb_color_swatches_scrollable_horizontal_scroll_view)
    }

    /**
     * Sets the gravity of the container.
     */
    private fun updateGravity() {
        // The layout must place the container inside a FrameLayout, or this cast throws.
        val params: FrameLayout.LayoutParams = containerView.layoutParams as FrameLayout.LayoutParams
        params.gravity = if (PoqAppCloudSettings.getInstance().getBoolean(R.string.isPdpProductColorSwatchesCentered)) Gravity.CENTER_HORIZONTAL else Gravity.START
    }

    /**
     * Populates view items from the given product. Sets their clicked listener.
     */
    private fun populateSwatches(product: Product, listener: ColorSwatchImageView.OnColorSelectedListener) {
        // Clearing old swatches and the old selection first keeps a repopulated row from holding
        // stale views or a stale scroll target.
        containerView.removeAllViews()
        selectedSwatch = null
        scrollPending = true
        for (color in product.colors) {
            val selected: Boolean = color.id == product.selectedColorId
            val swatchImageView: ColorSwatchItemView = ColorSwatchItemView(context, color.swatch, selected)
            swatchImageView.setOnClickListener{ listener.onColorSelected(color) }
            containerView.addView(swatchImageView)
            // If several colours share the selected id, the last one becomes the scroll target.
            if (selected) selectedSwatch = swatchImageView
        }
        scrollToSelectedSwatch()
        updateGravity()
    }

    /**
     * Scrolls to make the selected swatch centered in the view, will only do
     * this if {@code scrollPending} is true.
     */
    private fun scrollToSelectedSwatch() {
        if (scrollPending) {
            scrollPending = false
            selectedSwatch?.let { swatch ->
                horizontalScrollView.post {
                    // This runs after layout so that widths and positions are measured. For
                    // example, scrollX 100 and width 400 put the viewport centre at 300; a swatch
                    // with left 500 and width 60 is centred at 530, so the view scrolls by 230 to
                    // centre it.
                    val newStartScroll = horizontalScrollView.scrollX + horizontalScrollView.width / 2
                    val desiredSwatchCenter = swatch.left + swatch.width / 2
                    val paddingScroll = desiredSwatchCenter - newStartScroll
                    horizontalScrollView.smoothScrollBy(paddingScroll, 0)
                }
            }
        }
    }
}
