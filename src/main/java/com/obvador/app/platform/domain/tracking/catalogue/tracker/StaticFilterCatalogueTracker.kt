package com.obvador.app.platform.domain.tracking.catalogue.tracker

import android.util.Log
import com.obvador.app.platform.domain.product.models.Filter
import javax.inject.Inject

class StaticFilterCatalogueTracker @Inject constructor() {
    fun trackFilterApplied(filter: Filter, type: String) {
        Log.i("Analytics", "filter_applied $type ${filter.selectedMinPrice()}-${filter.selectedMaxPrice()}")
    }
}
