/*
 * Covers the bag count, order updates, event logging and the session's user. BagService and
 * OrderService turn Completable calls into Observables of Result through the private result helper
 * at the end, so failures arrive as Result.error rather than as stream errors. SessionProvider is
 * a singleton whose user gets a random UUID once per instance.
 */
package sdk.commerce.core.app.domain.service

import android.util.Log
import com.obvador.app.platform.data.network.api.cart.BagCountRepository
import com.obvador.app.platform.domain.order.models.Order
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import sdk.commerce.core.app.domain.model.Event
import sdk.commerce.core.app.domain.model.User
import sdk.retail.client.core.domain.common.Result
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The number of items in the bag (the badge's count) and the results of fetching it.
 */
class BagService @Inject constructor(private val bagCountRepository: BagCountRepository) {

    fun observeItemCount(): Observable<Int> = bagCountRepository.count()

    fun setItemCount(count: Int) = bagCountRepository.set(count)

    /**
     * Emits one Result once the refresh completes or fails.
     */
    fun getResults(): Observable<Result<Void>> = result(bagCountRepository.refresh())
}

/**
 * Stand-in for the analytics event service, which is not rebuilt here: it writes the events to the log.
 */
class EventNotifier @Inject constructor() {
    /**
     * A missing action, category or user prints as "null".
     */
    fun post(event: Event) = Log.i("EventNotifier", "${event.category}: ${event.action} (type ${event.type}, user ${event.user?.id})")
}

interface OrderApi {
    @POST("orders")
    fun update(@Body order: Order): Completable

    @GET("orders/{code}")
    fun order(@Path("code") code: String): Single<Order>
}

/**
 * Keeps the backend's copy of the shopper's orders up to date.
 */
class OrderService @Inject constructor(retrofit: Retrofit) {
    private val api = retrofit.create(OrderApi::class.java)

    /**
     * Posts the whole order; a success carries no data.
     */
    fun update(order: Order): Observable<Result<Void>> = result(api.update(order))
}

/**
 * The shopper of this app session.
 */
@Singleton
class SessionProvider @Inject constructor() {
    /**
     * The id is made when the provider is created, so it lasts as long as the singleton's scope.
     */
    private val user = User(UUID.randomUUID().toString())

    fun getUser() = user
}

/**
 * toSingleDefault emits a success with null data when the call completes. No schedulers are set
 * here, so the work runs on the subscriber's thread.
 */
private fun result(call: Completable): Observable<Result<Void>> = call
    .toSingleDefault(Result.success<Void>(null))
    .onErrorReturn { Result.error(it.message) }
    .toObservable()
