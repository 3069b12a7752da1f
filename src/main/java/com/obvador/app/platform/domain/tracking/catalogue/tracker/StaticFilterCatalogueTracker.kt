/*
 * Logs one line per applied filter with its type and chosen price bounds, e.g. filter_applied
 * static 10-50.
 */
package com.obvador.app.platform.domain.tracking.catalogue.tracker

import android.util.Log
import com.obvador.app.platform.domain.product.models.Filter
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the applied filters to the log.
 */
class StaticFilterCatalogueTracker @Inject constructor() {
    /**
     * Reads only the selected prices; facet picks are not logged.
     */
    fun trackFilterApplied(filter: Filter, type: String) {
        Log.i("Analytics", "filter_applied $type ${filter.selectedMinPrice()}-${filter.selectedMaxPrice()}")
    }
}
