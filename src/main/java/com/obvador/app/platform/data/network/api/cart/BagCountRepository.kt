/*
 * Holds the bag count in a BehaviorSubject seeded with 0, so each subscriber gets the latest value
 * at once; set pushes a local value, refresh one fetched from the backend.
 */
package com.obvador.app.platform.data.network.api.cart

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Retrofit
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

class BagCount(val count: Int = 0)

interface BagCountApi {
    @GET("cart/count")
    fun getBagCount(): Single<BagCount>
}

/**
 * The number of items in the bag, as last fetched; a badge's source.
 */
@Singleton
class BagCountRepository @Inject constructor(retrofit: Retrofit) {

    private val api = retrofit.create(BagCountApi::class.java)
    private val count = BehaviorSubject.createDefault(0)

    fun count(): Observable<Int> = count

    fun set(count: Int) = this.count.onNext(count)

    /**
     * The fetch runs only when the Completable is subscribed; a failed fetch errors the
     * Completable and leaves the count as it was.
     */
    fun refresh(): Completable = api.getBagCount().doOnSuccess { count.onNext(it.count) }.ignoreElement()
}
