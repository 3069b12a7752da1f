/*
 * Turns add-to-cart navigation events into UI: a quantity request opens the quantity picker dialog
 * on the given fragment manager.
 */
package com.obvador.platform.view.product.detail.navigator

import androidx.fragment.app.FragmentManager
import com.obvador.platform.view.product.detail.viewmodel.AddToCartNavigationEvent
import com.obvador.platform.view.product.quantitypicker.ui.QuantityPickerDialogFragment
import com.obvador.platform.view.product.quantitypicker.ui.QuantityPickerDialogFragmentArgs

/**
 * Opens what adding to the cart asks for.
 */
class AddToCartNavigator(private val fragmentManager: FragmentManager) {

    /**
     * The when is exhaustive over the sealed event class, so adding a new event subtype stops this
     * compiling until the new case is handled here.
     */
    fun navigate(event: AddToCartNavigationEvent) = when (event) {
        is AddToCartNavigationEvent.PickQuantity -> QuantityPickerDialogFragment().apply {
            // The arguments are set before show, so the dialog has its maximum and starting
            // quantity when it is created. The tag lets the dialog be found later with
            // findFragmentByTag.
            arguments = QuantityPickerDialogFragmentArgs(event.maxValue, event.value).toBundle()
        }.show(fragmentManager, "QuantityPickerDialogFragment")
    }
}
