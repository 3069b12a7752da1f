/*
 * Exposes read-only LiveData of prices. setPrice wraps a PriceInfo and sets it, which must happen
 * on the main thread.
 */
package com.obvador.core.presentation.view.price

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.app.platform.domain.product.model.PriceInfo
import com.obvador.app.platform.model.Prices

/**
 * The prices a price view shows.
 */
class PriceViewModel {

    val prices: LiveData<Prices> = MutableLiveData()

    fun setPrice(priceInfo: PriceInfo) {
        (prices as MutableLiveData).value = Prices(priceInfo)
    }
}
