/*
 * Declares the product list's backend calls; each answers once through a Single, with query
 * parameters built from the caller's map.
 */
package com.obvador.app.platform.data.network.api.product

import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import com.obvador.app.platform.domain.product.models.Filter
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PlpApi {
    /**
     * The products of a category (`categoryId`) or of a query (`query`, with its `type`: "brand" or a search).
     */
    @GET("products")
    fun getProducts(@QueryMap params: Map<String, String>): Single<List<NetworkProduct>>

    /**
     * The facets and the price range of the same products, for the static filter.
     */
    @GET("products/by_ids")
    fun getProductsByIds(@Query("ids") ids: String): Single<List<NetworkProduct>>

    /**
     * Takes the same kind of parameter map as getProducts, e.g. categoryId to "12" requests
     * products/filter?categoryId=12, and parses the answer into a Filter.
     */
    @GET("products/filter")
    fun getFilter(@QueryMap params: Map<String, String>): Single<Filter>
}
