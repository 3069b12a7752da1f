package com.obvador.platform.view.product.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.domain.error.DeepLinkError

/**
 * Where adding to the cart leads.
 */
sealed class AddToCartNavigationEvent

/**
 * Adding the product in view to the cart.
 */
class AddToCartCoordinatorViewModel : BaseViewModel() {
    val addedToCartEvent: LiveData<Unit> = MutableLiveData()
    val addToCartErrorEvent: LiveData<DeepLinkError> = MutableLiveData()
}
