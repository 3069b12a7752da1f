/*
 * Repositories for recently viewed products and for filtering out products on the wish list. They
 * all answer through one helper, result, which turns a Single into a one-shot Observable of
 * Result. Failures never reach onError; they become Result.error with the exception's message. The
 * work runs on the io scheduler, and the answers arrive on the main thread.
 */
package client.shop.sdk.main.data.repository.products

import client.shop.sdk.main.data.service.RecentHistoryRepository
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.domain.common.Result

/** The products the shopper looked at, most recent first. */
interface RecentProductsRepository {
    fun getRecentProducts(): Observable<Result<List<Product>>>
}

/** The wish list, as a check of other lists. */
interface WishListRepository {
    /** Takes the products on the wish list out of [products]; the answer tells whether none is left. */
    fun removeFavourited(products: MutableList<Product>): Observable<Result<Boolean>>
}

/**
 * The recently viewed products: their ids in the local history, their details from the backend.
 */
class RecentlyViewedProductsRepository(private val database: RecentlyViewedProductsDatabase, private val api: PlpApi) :
    RecentProductsRepository, RecentHistoryRepository {

    /**
     * Reads the stored product ids off the main thread and joins them with commas, so ids 12 and 7
     * are requested as "12,7"; with no history the request gets an empty string.
     */
    override fun getRecentProducts(): Observable<Result<List<Product>>> =
        result(Single.fromCallable { database.recentlyViewedProductDao().getAll().joinToString(",") { it.productId } }
            .flatMap { ids -> api.getProductsByIds(ids) }
            .map { found -> found.map { it.toProduct() } })

    /**
     * Empties the local history; the answer carries no value.
     */
    override fun clear(): Observable<Result<Unit>> =
        result(Single.fromCallable { database.recentlyViewedProductDao().clear() })
}

/**
 * The wish list on the backend.
 */
class RemoteWishListRepository(private val api: WishListApi, private val onRemoved: () -> Unit) : WishListRepository {

    /** The list changes on the main thread, and whoever shows it is told there. */
    override fun removeFavourited(products: MutableList<Product>): Observable<Result<Boolean>> =
        result(api.products()).map { answer ->
            if (!answer.isSuccessful) return@map Result.error<Boolean>(answer.errorMessage)
            // Products 1, 2 and 3 with a wish list of 2 and 3 leave 1 in the caller's list, call
            // onRemoved once and answer false; with all three on the wish list the answer is true.
            val ids = answer.data.map { it.id }.toSet()
            // onRemoved runs only when at least one product was taken out.
            if (products.removeAll { it.id in ids }) onRemoved()
            Result.success(products.isEmpty())
        }
}

/**
 * subscribeOn also moves the fromCallable work above onto the io scheduler.
 */
private fun <T> result(call: Single<T>): Observable<Result<T>> = call
    .map { Result.success(it) }
    .onErrorReturn { Result.error(it.message) }
    .toObservable()
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
