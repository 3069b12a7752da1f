/*
 * Starts a web checkout with a POST to the backend and follows the pages the web view opens.
 * WebCheckoutViewModel stores the returned CheckoutSession and publishes its URL for the web view.
 * It compares each started page with the session's confirmation and close URLs to raise its
 * events. Errors go to three separate handlers, so the dialog, the whole screen and the page area
 * each observe only their own.
 */
package app.sdk.feature.presentation.checkout.webcheckout.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.utils.lifecycle.event.SingleLiveEvent
import com.google.gson.Gson
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.domain.error.DeepLinkError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.http.POST

/**
 * A checkout the backend started for the cart: its page, the page that confirms the order and the link that leaves.
 */
class CheckoutSession(val url: String = "", val confirmationUrl: String = "", val closeUrl: String = "")

interface WebCheckoutApi {
    /**
     * Retrofit posts to the relative path checkout and delivers the session as a Single.
     */
    @POST("checkout")
    fun startCheckout(): Single<CheckoutSession>
}

/** The page the web view shows. */
class WebCheckoutState(val url: String)

/** Errors for one part of the screen, each delivered once. */
open class ErrorHandler {
    private val errors = SingleLiveEvent<DeepLinkError>()

    fun errors(): LiveData<DeepLinkError> = errors

    /**
     * Each post is delivered once to each observer that is already watching.
     */
    fun post(error: DeepLinkError) = errors.setValue(error)
}

/** Errors of the page in the web view. */
class ContentErrorHandler : ErrorHandler() {
    fun errorEvents() = errors()
}

/**
 * Starts a checkout for the cart and follows its pages: once the order is confirmed the session is active, and
 * leaving asks nothing.
 */
class WebCheckoutViewModel(private val api: WebCheckoutApi) : BaseViewModel() {

    private val disposables = CompositeDisposable()
    private var session: CheckoutSession? = null
    private val state = MutableLiveData<WebCheckoutState>()
    private val confirmed = MutableLiveData<CheckoutSession?>()
    /**
     * reload and close are one-shot events. confirmed keeps its value, so an observer added later
     * still receives the confirmed session.
     */
    private val reload = SingleLiveEvent<Unit>()
    private val close = SingleLiveEvent<Unit>()
    private val dialogErrors = ErrorHandler()
    private val screenErrors = ErrorHandler()
    private val contentErrors = ContentErrorHandler()
    val loading: LiveData<Boolean> = MutableLiveData(false)

    fun isLoaded() = session != null

    /** Starts the checkout; with one started, reloads its page. */
    fun load() {
        // After a successful start, load never asks for a new session; a failed start leaves
        // session null, so the next load tries again.
        if (session != null) {
            reload.value = Unit
            return
        }
        (loading as MutableLiveData).value = true
        api.startCheckout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loading.value = false }
            .subscribe({
                session = it
                state.value = WebCheckoutState(it.url)
            }, {
                // An HTTP error's body is parsed as a JSON string, so the quoted text "Cart is
                // empty" becomes Cart is empty. Other failures use the throwable's message, or an
                // empty text.
                val message = (it as? HttpException)?.response()?.errorBody()?.string()
                    ?.let { body -> Gson().fromJson(body, String::class.java) } ?: it.message.orEmpty()
                screenErrors.post(DeepLinkError.WithMessage(message))
            })
            .addTo(disposables)
    }

    fun onPageStarted(url: String) {
        // The first match wins, so if both URLs were equal only confirmation would be raised.
        // Before a session exists both branches compare with null, and nothing matches.
        when (url) {
            session?.confirmationUrl -> confirmed.value = session
            session?.closeUrl -> close.value = Unit
        }
    }

    /** The page could not be loaded. */
    fun onPageFailed(description: String) = contentErrors.post(DeepLinkError.WithMessage(description))

    /** The page answered with an error; it stays on screen. */
    fun onPageRefused(reason: String) = dialogErrors.post(DeepLinkError.WithMessage(reason))

    fun webCheckoutState(): LiveData<WebCheckoutState> = state
    fun checkoutSession(): LiveData<CheckoutSession?> = confirmed
    fun reloadEvent(): LiveData<Unit> = reload
    fun closeEvent(): LiveData<Unit> = close
    fun dialogErrorHandler() = dialogErrors
    fun screenErrorHandler() = screenErrors
    fun contentErrorHandler() = contentErrors

    override fun onCleared() {
        disposables.clear()
    }
}
