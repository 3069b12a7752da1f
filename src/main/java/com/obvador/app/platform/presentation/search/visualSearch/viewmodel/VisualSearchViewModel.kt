/*
 * Puts the response's categories into the adapter on initialize and empties it on destroy; a
 * second initialize replaces the rows rather than adding to them, since setCategories clears
 * first.
 */
package com.obvador.app.platform.presentation.search.visualSearch.viewmodel

import com.obvador.app.platform.presentation.search.visualSearch.adapter.ResultsAdapter
import shop.mobile.app.platform.domain.product.search.models.VisualSearchResponse

/**
 * The results of a visual search, shown by category.
 */
class VisualSearchViewModel(private val response: VisualSearchResponse, val adapter: ResultsAdapter<*>) {

    fun initialize() = adapter.setCategories(response.categories)

    fun destroy() = adapter.clear()
}
