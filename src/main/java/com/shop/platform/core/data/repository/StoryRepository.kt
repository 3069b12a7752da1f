/*
 * Fetches the products stories show, either one product's detail or the products a story names by
 * title. Both paths finish in the shared result helper, which also serves CardRepository. That
 * helper runs the calls on io, delivers on the main thread and wraps success or failure in a
 * Result.
 */
package com.shop.platform.core.data.repository

import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.domain.common.Result

/**
 * The products stories show: one product's detail, or the products a story names; answers arrive on the main thread.
 */
class StoryRepository(private val productApi: ProductApi, private val plpApi: PlpApi, private val appId: Int) {

    /**
     * The request carries the header X-Source set to "stories".
     */
    fun getProduct(productId: Int, productName: String): Observable<Result<Product>> =
        result(productApi.getProductDetails(mapOf("X-Source" to "stories"), appId, productId, null, null).map { it.toProduct() })

    /**
     * Searches plpApi for each name in order and keeps the first hit whose title equals the name
     * exactly. A name with no exact hit falls back to an empty NetworkProduct, and the filter
     * drops any product whose id is 0. For example, ["A", "B"] with only "A" matching gives a
     * one-item list. concatMapSingle keeps the input order, and a single failed search turns the
     * whole call into an error.
     */
    fun getProducts(names: List<String>): Observable<Result<List<Product>>> =
        result(Observable.fromIterable(names)
            .concatMapSingle { name -> plpApi.getProducts(mapOf("query" to name)).map { found -> found.firstOrNull { it.title == name } ?: NetworkProduct() } }
            .filter { it.id != 0 }
            .map { it.toProduct() }
            .toList())

    internal companion object {
        // Turns a Single into a one-item Observable of Result. A value becomes a success, and any
        // error becomes Result.error with the throwable's message, which may be null.
        fun <T> result(call: Single<T>): Observable<Result<T>> = call
            .map { Result.success(it) }
            .onErrorReturn { Result.error(it.message) }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
