package com.obvador.app.platform.data.network.api.wishlist

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

class WishListRequest(val productId: Int)

interface WishListApi {
    @POST("wishlist")
    fun add(@Body body: WishListRequest): Completable

    @DELETE("wishlist/{productId}")
    fun remove(@Path("productId") productId: Int): Completable
}
