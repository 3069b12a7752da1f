/*
 * Loads a carousel's products on the io scheduler and publishes them on the main thread, both
 * through products and, on success, to the optional listener. With no key, it reads the recently
 * viewed products from the local database and fetches each one's detail in turn. With a key, it
 * makes a single request for the listed external ids. Any failure publishes an empty list and
 * skips the listener, and onCleared disposes the subscriptions.
 */
package com.obvador.platform.view.productcarousel.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.app.platform.data.network.api.product.models.toProductDetail
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Told when a carousel's products have arrived.
 */
interface ProductCarouselListener {
    /**
     * Called on the main thread, and only after a successful load.
     */
    fun onProductsLoaded(products: List<ProductDetail>)
}

/**
 * The products of a carousel: the recently viewed ones, or those of a list of external ids.
 */
class ProductCarouselCoordinatorViewModel(
    private val listener: ProductCarouselListener?,
    private val productApi: ProductApi,
    private val database: RecentlyViewedProductsDatabase,
    private val appId: Int
) : BaseViewModel() {

    private val disposables = CompositeDisposable()
    val products: LiveData<List<ProductDetail>> = MutableLiveData()

    fun loadProducts(cacheKey: String?) {
        val headers = mapOf("Accept" to "application/json")
        val load = if (cacheKey == null) {
            // fromCallable defers the database read until subscription, so it runs on io. concat
            // requests the details one after another in database order, and toList waits for all
            // of them, so one failed request or a productId that toInt cannot parse fails the
            // whole load. An empty database yields an empty list, which still counts as a success.
            Single.fromCallable { database.recentlyViewedProductDao().getAll() }.flatMap { viewed ->
                Single.concat(viewed.map { productApi.getProductDetails(headers, appId, it.productId.toInt(), null, null) }).toList()
            }
        } else {
            // The whole comma-separated key goes as the single "ids" entry.
            productApi.getProductsByExternalIds(headers, appId, mapOf("ids" to cacheKey))
        }
        load.map { found -> found.map { it.toProductDetail() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                (products as MutableLiveData).value = it
                // Runs after products is set, so the listener sees the same list observers
                // receive.
                listener?.onProductsLoaded(it)
            }, { (products as MutableLiveData).value = emptyList() })
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes any running load, so no result arrives after the ViewModel is gone.
        disposables.clear()
    }
}
