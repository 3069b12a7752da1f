/*
 * Shows a price label above a RangeSlider and keeps the bound filter in step: bindFilter sets the
 * slider from the filter, and each slider change writes both thumbs back and relabels through the
 * view model. Without a view model the label stays empty.
 */
package com.obvador.app.platform.view.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.RangeSlider
import com.obvador.app.platform.domain.product.models.Filter
import com.obvador.app.platform.presentation.product.price.viewmodel.PriceRangeViewModel

/**
 * A two-thumb slider over a filter's price range; moving it edits the filter's selected min and max price
 * (0 for either means "not narrowed").
 */
class PriceRangeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val label = TextView(context)
    private val slider = RangeSlider(context)
    private var viewModel: PriceRangeViewModel? = null
    private var filter: Filter? = null

    init {
        orientation = VERTICAL
        addView(label)
        addView(slider)
        slider.addOnChangeListener { bar, _, _ ->
            val selected = filter ?: return@addOnChangeListener
            selected.setSelectedMinPrice(bar.values[0].toInt())
            selected.setSelectedMaxPrice(bar.values[1].toInt())
            showLabel()
        }
    }

    fun setViewModel(viewModel: PriceRangeViewModel) {
        this.viewModel = viewModel
    }

    fun bindFilter(filter: Filter) {
        // Detached first so the slider updates below write into no filter before the values are
        // settled.
        this.filter = null
        // The upper bound is kept above the lower, since the slider needs valueFrom below valueTo:
        // a range of [50, 50] becomes 50 to 51.
        val (min, max) = filter.priceRange().let { it[0] to maxOf(it[1], it[0] + 1) }
        slider.valueFrom = min.toFloat()
        slider.valueTo = max.toFloat()
        slider.stepSize = 1f
        slider.values = listOf(
            filter.selectedMinPrice().takeIf { it > 0 }?.coerceIn(min, max)?.toFloat() ?: min.toFloat(),
            filter.selectedMaxPrice().takeIf { it > 0 }?.coerceIn(min, max)?.toFloat() ?: max.toFloat()
        )
        this.filter = filter
        showLabel()
    }

    private fun showLabel() {
        label.text = viewModel?.label(slider.values[0].toInt(), slider.values[1].toInt())
    }
}
