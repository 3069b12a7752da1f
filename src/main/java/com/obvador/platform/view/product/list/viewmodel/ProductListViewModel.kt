/*
 * Searches the API for a keyword and exposes the mapped products together with a loading flag, an
 * empty flag and an error event, all updated on the main thread. Requests are cleared with the
 * view model.
 */
package com.obvador.platform.view.product.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.component.catalogue.data.datasource.network.api.SearchApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product

/**
 * The products a search keyword finds.
 */
class ProductListViewModel(private val searchApi: SearchApi) : BaseViewModel() {

    private val products = MutableLiveData<List<Product>>()
    private val disposables = CompositeDisposable()

    val error = MutableLiveData<Unit>()
    val loading = MutableLiveData(false)
    /**
     * Emits nothing until products are first set; an empty result then makes it true.
     */
    val empty: LiveData<Boolean> = products.map { it.isEmpty() }
    /**
     * Becomes true only after a successful search and stays false if the search fails, so callers
     * can tell whether results have arrived.
     */
    var isLoaded = false
        private set

    fun getProducts(): LiveData<List<Product>> = products

    fun loadProducts(keyword: String) {
        // Must run on the main thread, because it sets the value directly.
        loading.value = true
        // doFinally clears loading after either success or error.
        searchApi.search(keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loading.value = false }
            .subscribe({ found ->
                isLoaded = true
                // Each search replaces the whole list rather than adding to it.
                products.value = found.map { it.toProduct() }
            }, { error.value = Unit })
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes any search still in flight, so nothing is posted afterwards.
        disposables.clear()
    }
}
