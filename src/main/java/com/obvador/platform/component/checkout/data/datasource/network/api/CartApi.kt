package com.obvador.platform.component.checkout.data.datasource.network.api

import com.obvador.platform.component.checkout.data.datasource.network.model.AddToCartRequest
import com.obvador.platform.component.checkout.data.datasource.network.model.Cart
import com.obvador.platform.component.checkout.data.datasource.network.model.UpdateCartRequest

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The api that contains all the endpoint necessaries to retrieve and update the cart.
 */
interface CartApi {

    /**
     * Adds a product item to the cart.
     *
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @param body An [AddToCartRequest] with all the data necessary to add an item to the cart.
     * @return A Completable to subscribe to the action.
     */
    @POST("cart/items")
    fun addToCart(@HeaderMap headers: Map<String, String>,
                  @Body body: AddToCartRequest): Completable


    /**
     * Retrieve the cart information from the user.
     *
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @return A Single with the [Cart] item to subscribe to the action.
     */
    @GET("cart")
    fun getCartDetails(@HeaderMap headers: Map<String, String>): Single<Cart>

    /**
     * Updates the cart.
     *
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @param body An [UpdateCartRequest] with all the data necessary to update the cart.
     * @return A Single with the updated [Cart] item to subscribe to the action.
     */
    @POST("cart")
    fun updateCart(@HeaderMap headers: Map<String, String>,
                   @Body body: UpdateCartRequest): Single<Cart>
}
