/*
 * Loads the onboarding pages from the backend and wraps them in a Result, so a failed request
 * reaches the caller as an error value.
 */
package sdk.retail.client.core.domain.usecase.onboarding

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.http.GET
import sdk.retail.client.core.domain.common.Result
import sdk.retail.client.core.domain.common.OnboardingPageData
import javax.inject.Inject

interface OnboardingApi {
    @GET("onboarding")
    fun getPages(): Observable<List<OnboardingPageData>>
}

/** The onboarding pages from the backend; the answer arrives on the main thread. */
class OnboardingPagesUseCase @Inject constructor(retrofit: Retrofit) {
    /**
     * Created once per use case from the injected Retrofit.
     */
    private val api = retrofit.create(OnboardingApi::class.java)

    /**
     * A failure emits one Result.error with the exception's message and then completes; the call
     * starts on an io thread and the answer is delivered on the main thread.
     */
    fun load(): Observable<Result<List<OnboardingPageData>>> = api.getPages()
        .map { Result.success(it) }
        .onErrorReturn { Result.error(it.message) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
