/*
 * Backs the client product page. PdpViewModel loads a product by id or by external id, records it
 * as recently viewed and hands it to showProduct. showProduct fans the product out to the info
 * section, the share content and the visibility flag; a product passed in from outside takes the
 * same path. The toolbar's share and search view models only emit through LiveData, and only once
 * there is something valid to emit. onResume replays the last load from the second resume on, and
 * dispose cancels pending loads and tears down reviews.
 */
package com.obvador.app.platform.view.modularPDP

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.app.client.data.HnBReviewsApi
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.coreui.binding.observable.ObservableFlag
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.obvador.platform.view.product.share.model.ShareContent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import platform.core.shared.app.ui.pdp.section.ProductInfoSectionViewModel
import shop.mobile.app.platform.presentation.reviews.viewmodel.ReviewsViewModel
import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProduct
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import javax.inject.Inject

/**
 * The product a section shows (observable without a lifecycle, as sections bind without one).
 */
class PdpSectionViewModel {
    val product = ObservableField<Product>()

    fun updateProduct(product: Product) {
        this.product.set(product)
    }
}

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the shared products to the log.
 */
class PdpShareViewModel {
    val shareContent: LiveData<ShareContent> = MutableLiveData()
    /**
     * Set by showProduct; until then it is null and share() emits nothing.
     */
    internal var content: ShareContent? = null

    fun share() {
        // Re-emits the same content on every tap, so each share opens a fresh chooser.
        content?.let { (shareContent as MutableLiveData).value = it }
    }

    /**
     * The app the product was shared with.
     */
    fun onContentShared(packageName: String) {
        Log.i("Analytics", "pdp_shared ${content?.url} $packageName")
    }
}

class PdpSearchViewModel {
    val searchQuery: LiveData<String> = MutableLiveData()

    fun search(query: String?) {
        // Null, empty or whitespace-only queries are dropped without emitting.
        if (!query.isNullOrBlank()) (searchQuery as MutableLiveData).value = query
    }
}

class PdpToolbarViewModel {
    val shareViewModel = PdpShareViewModel()
    val searchViewModel = PdpSearchViewModel()
}

/**
 * The client product page: the product loaded by id or by external id, or handed in, for its sections.
 */
class PdpViewModel @Inject constructor(
    private val productApi: ProductApi,
    private val application: Application,
    private val recentlyViewed: RecentlyViewedProductsDatabase,
    reviewsApi: HnBReviewsApi
) {

    private val disposables = CompositeDisposable()
    /**
     * The most recent load with its arguments, kept so onResume can repeat it exactly.
     */
    private var lastLoad: (() -> Unit)? = null
    /**
     * False until the first onResume, which belongs to the first display and must not trigger a
     * second fetch.
     */
    private var resumed = false

    val product: LiveData<Product> = MutableLiveData()
    val sectionViewModel = PdpSectionViewModel()
    val productInfoSectionViewModel = ProductInfoSectionViewModel()
    val productVisibility = ObservableFlag(false)
    val toolbarViewModel = PdpToolbarViewModel()
    /**
     * Built at construction, so it exists before any product has loaded.
     */
    val reviewsViewModel = ReviewsViewModel(reviewsApi, application.resources.getInteger(R.integer.app_id), null, null)

    fun loadProduct(productId: Int, externalId: String, source: String) {
        val headers = mapOf("X-Source" to source)
        val appId = application.resources.getInteger(R.integer.app_id)
        // A productId of 0 means no id is known, so the product is looked up by its external id
        // instead.
        val load: Single<NetworkProduct> = if (productId != 0) {
            productApi.getProductDetails(headers, appId, productId, null, externalId)
        } else {
            // The lookup returns a list and only its first entry is used; an empty list makes
            // first() throw, which ends in the error callback and is only logged.
            productApi.getProductsByExternalIds(headers, appId, mapOf("ids" to externalId)).map { it.first() }
        }
        // Stored before subscribing, so a reload on resume works even while the first request is
        // still running.
        lastLoad = { loadProduct(productId, externalId, source) }
        // Runs on the io thread before the result reaches the main thread. The product is written
        // as recently viewed with its id and the current time; if the insert throws, the error
        // callback runs instead of showProduct.
        load.doOnSuccess { recentlyViewed.recentlyViewedProductDao().insert(RecentlyViewedProduct(it.id.toString(), System.currentTimeMillis())) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProduct(it.toProduct(externalId)) }, { Log.w("PdpViewModel", "Product not loaded", it) })
            .addTo(disposables)
    }

    /**
     * Main-thread only, because it sets LiveData.value directly.
     */
    fun showProduct(product: Product) {
        (this.product as MutableLiveData).value = product
        productInfoSectionViewModel.update(product)
        // A missing title or URL becomes empty text, so share content exists for every product
        // shown.
        toolbarViewModel.shareViewModel.content = ShareContent(product.title.orEmpty(), product.url.orEmpty())
        // Set last, so the page turns visible only after every section has its data.
        productVisibility.set(true)
    }

    /**
     * Coming back to the page reloads the product, whose stock may have changed meanwhile.
     */
    fun onResume() {
        // First call: resumed is false, so only the flag is set. Every later call repeats
        // lastLoad, if a load has happened.
        if (resumed) lastLoad?.invoke()
        resumed = true
    }

    fun dispose() {
        reviewsViewModel.destroy()
        // clear() cancels pending loads but leaves the composite usable, so a later loadProduct
        // still subscribes and is tracked.
        disposables.clear()
    }
}
