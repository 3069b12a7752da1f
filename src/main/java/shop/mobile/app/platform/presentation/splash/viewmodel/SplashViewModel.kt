/*
 * Chooses the app's first screen once the backend settings arrive and announces the choice as one
 * of several LiveData events that the splash screen observes. start loads the settings, stores
 * them in the shared cloud settings, then picks by priority: unfinished onboarding, a required but
 * missing login, a deep link or its error, otherwise home. A failed settings load raises only the
 * network error event. The login check reads the token the sign-up handler writes into the
 * "account" preferences, and destroy stops a settings request still running.
 */
package shop.mobile.app.platform.presentation.splash.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.app.platform.data.network.api.settings.SettingsApi
import com.obvador.app.platform.model.PoqAppCloudSettings
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.core.ui.livedata.Event
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.suspendCancellableCoroutine
import sdk.retail.client.core.domain.usecase.settings.CompletionUseCase
import sdk.retail.links.model.DeepLinkResult
import shop.mobile.app.platform.R
import javax.inject.Inject
import kotlin.coroutines.resume

/**
 * What the splash shows.
 */
class SplashView(val title: String)

class DeepLinkEvents {
    /**
     * Internal so only this module sets them; others get read-only LiveData.
     */
    internal val link = MutableLiveData<Event<String>>()
    internal val error = MutableLiveData<Event<DeepLinkError>>()

    fun linkEvent(): LiveData<Event<String>> = link

    fun errorEvent(): LiveData<Event<DeepLinkError>> = error
}

/**
 * Decides where the app starts: onboarding, login, a deep link or its error, or home; from the backend's settings
 * and what the app has stored. Its opened-push event stands in for the analytics service: it is written to the log.
 */
class SplashViewModel @Inject constructor(
    private val application: Application,
    private val settingsApi: SettingsApi,
    private val completionUseCase: CompletionUseCase
) {

    private val networkError = MutableLiveData<Event<Unit>>()
    private val onboarding = MutableLiveData<Event<Unit>>()
    private val login = MutableLiveData<Event<Unit>>()
    private val countrySelection = MutableLiveData<Event<Unit>>()
    private val home = MutableLiveData<Event<Unit>>()
    private val deepLinks = DeepLinkEvents()
    private val disposables = CompositeDisposable()

    fun networkErrorEvent(): LiveData<Event<Unit>> = networkError
    fun onboardingEvent(): LiveData<Event<Unit>> = onboarding
    fun loginEvent(): LiveData<Event<Unit>> = login
    fun countrySelectionEvent(): LiveData<Event<Unit>> = countrySelection
    fun homeEvent(): LiveData<Event<Unit>> = home
    fun deepLinkEvents() = deepLinks

    fun splashView() = SplashView(application.getString(R.string.app_name))

    suspend fun start(deepLink: DeepLinkResult<String, DeepLinkError>?, message: String?, notificationId: Int?) {
        if (notificationId != null && notificationId != 0) {
            Log.i("Analytics", "push_opened $notificationId")
        }
        // Bridges the Rx call into the coroutine: success resumes with the map and any error with
        // null. The subscription sits in disposables so destroy can stop it, and a resume after
        // cancellation is ignored.
        val settings = suspendCancellableCoroutine<Map<String, String>?> { continuation ->
            settingsApi.getSettings()
                .subscribeOn(Schedulers.io())
                .subscribe({ continuation.resume(it) }, { continuation.resume(null) })
                .addTo(disposables)
        }
        if (settings == null) {
            // setValue needs the main thread, so start must be called from a coroutine on the main
            // dispatcher; the continuation resumes there although the answer arrives on an io
            // thread.
            networkError.value = Event(Unit)
            return
        }
        val cloudSettings = PoqAppCloudSettings.getInstance()
        // Must come before the login check below, which reads isLoginRequired from these settings.
        cloudSettings.update(settings)
        // Earlier branches win, e.g. with onboarding done, login required and no token, the login
        // event fires even when a deep link resolved.
        when {
            !completionUseCase.isCompleted() -> onboarding.value = Event(Unit)
            cloudSettings.getBoolean(R.string.isLoginRequired) && !isLoggedIn() -> login.value = Event(Unit)
            deepLink is DeepLinkResult.Success -> deepLinks.link.value = Event(deepLink.value)
            deepLink is DeepLinkResult.Failure -> deepLinks.error.value = Event(deepLink.error)
            else -> home.value = Event(Unit)
        }
    }

    /**
     * Only the presence of a token counts, not its value.
     */
    private fun isLoggedIn() =
        application.getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null) != null

    fun destroy() {
        disposables.clear()
    }
}
