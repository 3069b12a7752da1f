/*
 * Formats a price range as whole pounds in UK style with no pence, so label(10, 1250) gives "£10 –
 * £1,250".
 */
package com.obvador.app.platform.presentation.product.price.viewmodel

import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

/**
 * The label of a price range.
 */
class PriceRangeViewModel @Inject constructor() {

    private val format = NumberFormat.getCurrencyInstance(Locale.UK).apply { maximumFractionDigits = 0 }

    fun label(min: Int, max: Int): String = "${format.format(min)} – ${format.format(max)}"
}
