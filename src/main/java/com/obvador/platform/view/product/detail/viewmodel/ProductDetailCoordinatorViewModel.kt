/*
 * Loads and holds the detail page's product, shared by its sections. updateProductIds records the
 * ids and source, raises the loading flag and fetches the details with the source sent as a
 * header. It maps them with the listing id, stores a recently-viewed row, and then posts the
 * product or an error event on the main thread. selectForm reuses the stored product id and source
 * with the chosen option's id, so it does nothing before the first load. ProductDetailViewModel
 * turns add-to-cart into a quantity-picker request.
 */
package com.obvador.platform.view.product.detail.viewmodel

import androidx.lifecycle.LiveData
import com.app.platform.domain.product.form.model.entity.Form
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.obvador.app.platform.data.network.api.product.models.toProductDetail
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProduct
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import com.obvador.platform.domain.product.detail.model.entity.ProductDetailIds
import com.obvador.platform.view.video.model.ProductVideo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * What the detail page is loading.
 */
class ProductDetailViewState {
    /**
     * Starts false and stays true while a product request is in flight.
     */
    val loading = MutableLiveData(false)
}

/**
 * The add-to-cart side of the product in view: adding first asks for the quantity.
 */
class ProductDetailViewModel {
    val addToCartNavigationEvent: LiveData<AddToCartNavigationEvent> = MutableLiveData()

    /**
     * Always asks for a quantity between 1 and 10, starting at 1.
     */
    fun addToCart() {
        (addToCartNavigationEvent as MutableLiveData).value = AddToCartNavigationEvent.PickQuantity(MAX_QUANTITY, 1)
    }

    private companion object {
        const val MAX_QUANTITY = 10
    }
}

/**
 * The product of the detail page, shared by its views for the life of the activity: it loads the product the ids
 * name, and remembers it as recently viewed.
 */
class ProductDetailCoordinatorViewModel(
    private val productApi: ProductApi,
    private val database: RecentlyViewedProductsDatabase,
    private val appId: Int
) : BaseViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Null until the first updateProductIds call; isInitialized reports whether that call has
     * happened.
     */
    private var ids: ProductDetailIds? = null

    val viewState = ProductDetailViewState()
    val product: LiveData<ProductDetail?> = MutableLiveData()
    val errorEvent: LiveData<Unit> = MutableLiveData()
    val productDetailViewModel = ProductDetailViewModel()

    /**
     * Kept so that a later option choice reloads with the same source header.
     */
    private var source = ""

    fun isInitialized() = ids != null

    /**
     * Shows the variant the option stands for.
     */
    fun selectForm(form: Form) {
        // Keeps the product id and swaps the listing id for the form's external id, for example
        // (42, "A1") becomes (42, form.externalId).
        ids?.let { updateProductIds(ProductDetailIds(it.productId, form.externalId), source) }
    }

    fun updateProductIds(ids: ProductDetailIds, source: String) {
        this.ids = ids
        this.source = source
        // Must run on the main thread, because it sets the value directly.
        viewState.loading.value = true
        // productId must parse as an Int. The database insert in doOnSuccess runs on the io
        // scheduler, because subscribeOn moves the whole upstream there. doFinally clears loading
        // on the main thread after either success or error.
        productApi.getProductDetails(mapOf("X-Source" to source), appId, ids.productId.toInt(), null, ids.listingId)
            .map { it.toProductDetail(ids.listingId) }
            .doOnSuccess { database.recentlyViewedProductDao().insert(RecentlyViewedProduct(it.id, System.currentTimeMillis())) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.loading.value = false }
            .subscribe({ (product as MutableLiveData).value = it }, { (errorEvent as MutableLiveData).value = Unit })
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes any load still pending, so nothing is posted after the view model is cleared.
        disposables.clear()
    }
}

/**
 * Maps the product to its video, giving null when there is no product or it has no video.
 */
fun productVideoLiveData(product: LiveData<ProductDetail?>): LiveData<ProductVideo?> = product.map { it?.video }
