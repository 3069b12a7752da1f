/*
 * Adds, lists and removes wish-list products; add and remove report only success or failure.
 */
package com.obvador.app.platform.data.network.api.wishlist

import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Sent as the JSON body, e.g. {"productId": 42}.
 */
class WishListRequest(val productId: Int)

interface WishListApi {
    @POST("wishlist")
    fun add(@Body body: WishListRequest): Completable

    @GET("wishlist/products")
    fun products(): Single<List<NetworkProduct>>

    /**
     * The id goes into the path: remove(42) calls DELETE wishlist/42.
     */
    @DELETE("wishlist/{productId}")
    fun remove(@Path("productId") productId: Int): Completable
}
