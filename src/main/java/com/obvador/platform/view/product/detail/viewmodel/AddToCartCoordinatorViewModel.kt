/*
 * Sends add-to-cart requests for the detail page's product and reports each outcome as a LiveData
 * event. It reads the product and its selected variant from the activity's shared coordinator,
 * posts to the cart API on the io scheduler, and delivers results on the main thread. A failure
 * becomes an error carrying the server's message or the exception's. Pending requests are cleared
 * together with the view model.
 */
package com.obvador.platform.view.product.detail.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.component.checkout.data.datasource.network.api.CartApi
import com.obvador.platform.component.checkout.data.datasource.network.model.AddToCartRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import retrofit2.HttpException

/**
 * Where adding to the cart leads.
 */
sealed class AddToCartNavigationEvent {
    /**
     * maxValue caps the picker, and value is the quantity it starts at.
     */
    class PickQuantity(val maxValue: Int, val value: Int) : AddToCartNavigationEvent()
}

/**
 * Adds the variant in view of the activity's product to the cart on the backend.
 */
class AddToCartCoordinatorViewModel(private val activity: FragmentActivity, private val cartApi: CartApi) : BaseViewModel() {

    private val disposables = CompositeDisposable()
    val addedToCartEvent: LiveData<Unit> = MutableLiveData()
    val addToCartErrorEvent: LiveData<DeepLinkError> = MutableLiveData()

    fun addToCart(quantity: Int) {
        // Looks up the coordinator in the activity's view model store under its class-name
        // qualifier, the same lookup FullScreenGalleryViewModel makes, so this is the activity's
        // shared instance.
        val coordinator = activity.getViewModel(BaseViewModel::class, named(ProductDetailCoordinatorViewModel::class.java.name)) {
            parametersOf(activity)
        } as ProductDetailCoordinatorViewModel
        // If no product has loaded yet, nothing is sent and no event fires.
        val product = coordinator.product.value ?: return
        // first throws NoSuchElementException if no variant carries the selected id.
        val variant = product.variants.first { it.id == product.selectedVariantId }
        // product.id must parse as an Int. On an HTTP error, the body is parsed as a JSON string,
        // so a body of "\"Out of stock\"" yields Out of stock. Other errors use the exception
        // message, or empty text if there is none.
        cartApi.addToCart(mapOf("Accept" to "application/json"), AddToCartRequest(product.id.toInt(), variant.externalId, quantity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (addedToCartEvent as MutableLiveData).value = Unit }, { error ->
                val message = (error as? HttpException)?.response()?.errorBody()?.string()
                    ?.let { Gson().fromJson(it, String::class.java) } ?: error.message.orEmpty()
                (addToCartErrorEvent as MutableLiveData).value = DeepLinkError.WithMessage(message)
            })
            .addTo(disposables)
    }

    override fun onCleared() {
        // clear disposes any request still in flight, so no event is posted after the view model
        // is gone.
        disposables.clear()
    }
}
