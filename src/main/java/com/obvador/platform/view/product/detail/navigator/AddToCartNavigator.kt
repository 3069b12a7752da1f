package com.obvador.platform.view.product.detail.navigator

import androidx.fragment.app.FragmentManager
import com.obvador.platform.view.product.detail.viewmodel.AddToCartNavigationEvent

/**
 * Opens what adding to the cart asks for.
 */
class AddToCartNavigator(private val fragmentManager: FragmentManager) {
    fun navigate(event: AddToCartNavigationEvent) = Unit
}
