/*
 * A Retrofit endpoint that searches products by a keyword, sent as the query parameter, and emits
 * the whole result list once.
 */
package com.obvador.platform.component.catalogue.data.datasource.network.api

import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {
    @GET("products/search")
    fun search(@Query("query") keyword: String): Single<List<NetworkProduct>>
}
