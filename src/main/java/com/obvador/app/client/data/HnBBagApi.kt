/*
 * Declares the Retrofit endpoints for checkout data and bag updates, and a BagRepository that
 * calls them. Each call makes its request on the IO scheduler and delivers the result on the
 * Android main thread. The checkout query is filled from the configured app id, the platform's
 * name and the user's id, all fixed at construction.
 */
package com.obvador.app.client.data

import com.obvador.app.client.data.model.PostBagBody
import com.obvador.app.client.domain.model.CheckoutData
import com.obvador.app.client.domain.model.HtmlBagItem
import com.obvador.app.client.repository.bag.BagRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import sdk.commerce.core.app.Platform
import sdk.commerce.core.app.data.remote.config.Settings
import sdk.commerce.core.app.domain.model.User

interface HnBBagApi {
    @GET("checkout/data")
    fun getCheckoutData(@Query("appId") appId: Int, @Query("platform") platform: String, @Query("user") user: String): Observable<CheckoutData>

    @POST("bag")
    fun postBag(@Body body: PostBagBody): Completable
}

/**
 * The bag on the backend for this shopper; answers arrive on the main thread.
 */
class RemoteBagRepository(private val api: HnBBagApi, private val platform: Platform, private val user: User, private val settings: Settings) :
    BagRepository {

    override fun getCheckoutData(): Observable<CheckoutData> =
        api.getCheckoutData(settings.appId, platform.name, user.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The post yields no value, so the Observable only completes or fails and subscribers never
     * see onNext.
     */
    override fun updateBag(items: List<HtmlBagItem>): Observable<Any> =
        api.postBag(PostBagBody(items)).toObservable<Any>().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
