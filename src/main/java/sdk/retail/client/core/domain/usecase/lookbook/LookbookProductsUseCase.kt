/*
 * Fetches all the products a look lists in one request by their ids, converts each to an app
 * product and wraps the list in a Result.
 */
package sdk.retail.client.core.domain.usecase.lookbook

import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.product.models.toProduct
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.domain.common.Result
import sdk.retail.client.core.domain.model.lookbook.page.Look
import javax.inject.Inject

/** The products a look shows; the answer arrives on the main thread. */
class LookbookProductsUseCase @Inject constructor(private val api: PlpApi) {

    /**
     * Ids go out comma-joined, e.g. productIds [3, 7, 12] gives "3,7,12"; a failure becomes
     * Result.error with the exception's message, and toObservable turns the single answer into a
     * stream for the callers.
     */
    fun load(look: Look): Observable<Result<List<Product>>> = api.getProductsByIds(look.productIds.joinToString(","))
        .map { found -> Result.success(found.map { it.toProduct() }) }
        .onErrorReturn { Result.error(it.message) }
        .toObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
