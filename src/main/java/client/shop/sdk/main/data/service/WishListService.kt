/*
 * Turns the wish list's add and remove calls into one-shot Observables of Result, run on the io
 * scheduler.
 */
package client.shop.sdk.main.data.service

import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.app.platform.data.network.api.wishlist.WishListRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.domain.common.Result

/**
 * Adds products to and removes them from the wish list on the backend; the answer arrives on the main thread.
 */
class WishListService(private val api: WishListApi) {

    fun add(product: Product): Observable<Result<*>> = result(api.add(WishListRequest(product.id)))

    fun remove(productId: Int): Observable<Result<*>> = result(api.remove(productId))

    /**
     * Completion gives Result.success(Unit) and a failure gives Result.error with its message, so
     * subscribers never see onError.
     */
    private fun result(call: Completable): Observable<Result<*>> = call
        .toSingleDefault<Result<*>>(Result.success(Unit))
        .onErrorReturn { Result.error<Unit>(it.message) }
        .toObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
