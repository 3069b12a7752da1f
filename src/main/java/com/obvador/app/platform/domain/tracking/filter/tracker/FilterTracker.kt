/*
 * Logs each facet under its own event name; the price bounds go through the same path as
 * one-element lists.
 */
package com.obvador.app.platform.domain.tracking.filter.tracker

import android.util.Log
import javax.inject.Inject

/**
 * Tracks which facets a filter was narrowed by.
 * Stand-in for the analytics service, which is not rebuilt here: it writes the facets to the log.
 */
class FilterTracker @Inject constructor() {
    fun trackBrands(values: Collection<String>) = track("brands", values)
    fun trackCategories(values: Collection<String>) = track("categories", values)
    fun trackColors(values: Collection<String>) = track("colors", values)
    fun trackSizes(values: Collection<String>) = track("sizes", values)
    fun trackStyles(values: Collection<String>) = track("styles", values)
    fun trackMinPrice(price: Int) = track("min_price", listOf(price))
    fun trackMaxPrice(price: Int) = track("max_price", listOf(price))

    /**
     * Joins values with commas: trackSizes(["S", "M"]) logs filter_sizes S,M, and an empty
     * collection logs the name with nothing after it.
     */
    private fun track(facet: String, values: Collection<Any>) {
        Log.i("Analytics", "filter_$facet ${values.joinToString(",")}")
    }
}
