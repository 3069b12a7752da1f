package com.obvador.platform.component.catalogue.data.datasource.network.api

import com.obvador.app.platform.data.network.api.product.models.NetworkProduct

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * An interface for retrofit that handles all product endpoints.
 */
interface ProductApi {

    /**
     * Retrieve the details of a product.
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @param applicationId An [Int] with the applicationId to get the details.
     * @param productId An [Int] with the id of the product to get the details.
     * @param userId A [String] with the id of the user.
     * @param customerId A [String] with the external id.
     * @return Single [NetworkProduct] with the details of the product.
     */
    @GET("products/detail/{appId}/{productId}")
    fun getProductDetails(@HeaderMap headers: Map<String, String>,
                          @Path("appId") applicationId: Int,
                          @Path("productId") productId: Int,
                          @Query("poqUserId") userId: String?,
                          @Query("externalId") customerId: String?): Single<NetworkProduct>

    /**
     * Retrieve the list of products from external ids.
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @param applicationId An [Int] with the applicationId to get the products.
     * @param params A [Map] of [String] with the parameters to be sent
     * @return Single [List] of [NetworkProduct] with the list of product.
     */
    @GET("products/by_external_ids/{appId}")
    fun getProductsByExternalIds(
        @HeaderMap headers: Map<String, String>,
        @Path("appId") applicationId: Int,
        @QueryMap params: Map<String, String>
    ): Single<List<NetworkProduct>>
}
