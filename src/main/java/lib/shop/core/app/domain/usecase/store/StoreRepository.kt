/*
 * Fetches a store by id through a Retrofit interface and wraps the answer in a Result. The call
 * runs on io and the answer arrives on the main thread.
 */
package lib.shop.core.app.domain.usecase.store

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.shop.core.app.domain.model.Store
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import sdk.retail.client.core.domain.common.Result
import javax.inject.Inject

interface StoreApi {
    @GET("stores/{id}")
    fun getStore(@Path("id") id: Int): Observable<Store>
}

/** A store from the backend; the answer arrives on the main thread. */
class StoreRepository @Inject constructor(retrofit: Retrofit) {
    /**
     * Retrofit builds the interface implementation once per repository.
     */
    private val api = retrofit.create(StoreApi::class.java)

    /**
     * A failed request becomes Result.error with the throwable's message, so the stream completes
     * instead of signalling an error.
     */
    fun getStore(id: Int): Observable<Result<Store>> = api.getStore(id)
        .map { Result.success(it) }
        .onErrorReturn { Result.error(it.message) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
