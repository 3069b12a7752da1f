/*
 * A vertical layout showing a color swatch row and a "more colors" container, with their
 * visibility set by a feature toggle and three flags. The toggle is read once in the constructor,
 * and each flag setter reruns updateViewVisibility. So the result depends only on the flags'
 * latest values, not on the order they are set in. colorObservable is copied from the swatch view
 * at construction, and selections are passed on to that view. Either child may be missing from the
 * layout, and then it is skipped.
 */
package com.obvador.app.platform.view.product.plp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvador.app.platform.config.FeatureToggles
import com.obvador.app.platform.domain.product.model.ColorInfo
import com.obvador.app.platform.extensions.ViewVisibility
import com.obvador.app.platform.presentation.product.swatch.model.ColorSwatchSelection
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchesFixed
import com.obvador.plp.R
import io.reactivex.Observable

class PlpColorsView : LinearLayout {
    private val moreColorsView: View?
    private val colorSwatchesView: ColorSwatchesFixed?
    private val swatchesEnabled: Boolean

    /**
     * Each assignment recomputes visibility, even when the value does not change.
     */
    var hasColorSwatches: Boolean = false
        set(value) {
            field = value
            updateViewVisibility()
        }

    var hasMoreColors: Boolean = false
        set(value) {
            field = value
            updateViewVisibility()
        }

    var hasMoreThanMaxNumberOfColors: Boolean = false
        set(value) {
            field = value
            updateViewVisibility()
        }

    /**
     * Reassigning this does not change the swatch view's own observable. It is null when the
     * swatch view is missing.
     */
    var colorObservable: Observable<ColorInfo>? = null

    /**
     * The constructors are identical. Until a flag is set, updateViewVisibility has not run, so
     * the layout file decides the initial visibility.
     */
    constructor(context: Context) : super(context) {
        val featureToggles = FeatureToggles.instance()

        swatchesEnabled = featureToggles.isEnabled(getContext(), R.bool.plp_color_swatches_enabled)

        orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.plp_colors_view, this, true)
        moreColorsView = findViewById(R.id.product_item_view_container_more_colors)
        colorSwatchesView = findViewById(R.id.product_item_view_color_swatches)
        colorObservable = colorSwatchesView?.colorObservable
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val featureToggles = FeatureToggles.instance()
        swatchesEnabled = featureToggles.isEnabled(getContext(), R.bool.plp_color_swatches_enabled)

        orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.plp_colors_view, this, true)

        moreColorsView = findViewById(R.id.product_item_view_container_more_colors)
        colorSwatchesView = findViewById(R.id.product_item_view_color_swatches)
        colorObservable = colorSwatchesView?.colorObservable
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val featureToggles = FeatureToggles.instance()
        swatchesEnabled = featureToggles.isEnabled(getContext(), R.bool.plp_color_swatches_enabled)

        orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.plp_colors_view, this, true)
        moreColorsView = findViewById(R.id.product_item_view_container_more_colors)
        colorSwatchesView = findViewById(R.id.product_item_view_color_swatches)
        colorObservable = colorSwatchesView?.colorObservable
    }

    /**
     * With the toggle on, for example with hasColorSwatches true and hasMoreThanMaxNumberOfColors
     * false, the swatches' visibility comes from true and the container's from false.
     * hasMoreColors is ignored in that case.
     */
    private fun updateViewVisibility() {
        if (swatchesEnabled) {
            colorSwatchesView?.let { ViewVisibility.visible(it, hasColorSwatches) }
            moreColorsView?.let { ViewVisibility.visible(it, hasMoreThanMaxNumberOfColors) }
        } else {
            // With the toggle off, swatches are always GONE and only hasMoreColors drives the
            // container.
            colorSwatchesView?.visibility = View.GONE
            moreColorsView?.let { ViewVisibility.visible(it, hasMoreColors) }
        }
    }

    /**
     * A null selection is passed on as it is.
     */
    fun setColorSwatchesSelection(colorSwatchSelection: ColorSwatchSelection?) {
        colorSwatchesView?.setColorSwatchesSelection(colorSwatchSelection)
    }
}
