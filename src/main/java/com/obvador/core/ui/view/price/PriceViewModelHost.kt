/*
 * Lets a view receive its price view model, or drop it with null.
 */
package com.obvador.core.ui.view.price

import com.obvador.core.presentation.view.price.PriceViewModel

interface PriceViewModelHost {
    fun setViewModel(viewModel: PriceViewModel?)
}
