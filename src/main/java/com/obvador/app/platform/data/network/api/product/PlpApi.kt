package com.obvador.app.platform.data.network.api.product

import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PlpApi {
    /**
     * The products of a category (`categoryId`) or of a query (`query`, with its `type`: "brand" or a search).
     */
    @GET("products")
    fun getProducts(@QueryMap params: Map<String, String>): Single<List<NetworkProduct>>
}
