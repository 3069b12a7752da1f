/*
 * Carries the quantity picker's two integers between screens: toBundle writes them under fixed
 * keys and fromBundle reads the same keys back.
 */
package com.obvador.platform.view.product.quantitypicker.ui

import android.os.Bundle
import androidx.navigation.NavArgs

class QuantityPickerDialogFragmentArgs(val maxValue: Int, val value: Int) : NavArgs {

    fun toBundle() = Bundle().apply {
        putInt("maxValue", maxValue)
        putInt("value", value)
    }

    companion object {
        /**
         * A bundle that lacks a key yields 0 for it, because getInt defaults to 0.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = QuantityPickerDialogFragmentArgs(bundle.getInt("maxValue"), bundle.getInt("value"))
    }
}
