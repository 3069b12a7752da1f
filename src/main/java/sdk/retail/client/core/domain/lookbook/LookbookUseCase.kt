/*
 * Loads one lookbook's looks through Retrofit and wraps the outcome in a Result, so a failed
 * request reaches the caller as an error value rather than as an Rx error.
 */
package sdk.retail.client.core.domain.lookbook

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import sdk.retail.client.core.domain.common.Result
import sdk.retail.client.core.domain.model.lookbook.page.Look
import javax.inject.Inject

interface LookbookApi {
    @GET("lookbooks/{id}")
    fun getPages(@Path("id") id: Int): Observable<List<Look>>
}

/** A lookbook's pages from the backend; the answer arrives on the main thread. */
class LookbookUseCase @Inject constructor(retrofit: Retrofit) {
    /**
     * The API is created once per use case from the injected Retrofit.
     */
    private val api = retrofit.create(LookbookApi::class.java)

    /**
     * onErrorReturn comes after map, so a failure emits one Result.error carrying the exception's
     * message and then completes; subscribeOn starts the call on an io thread.
     */
    fun load(id: Int): Observable<Result<List<Look>>> = api.getPages(id)
        .map { Result.success(it) }
        .onErrorReturn { Result.error(it.message) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
