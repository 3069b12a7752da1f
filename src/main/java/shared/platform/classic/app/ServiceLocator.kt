/*
 * Supplies the account screens with a page loader that caches HTML pages in memory, a chain of
 * factories that opens web addresses in the web view screen, and one shared sign-up handler. The
 * handler writes a random token into the "account" preferences and then announces the sign-up
 * address to its current subscribers; the splash screen's login check reads that same token. Koin
 * must be started before any provider is called, since each one takes its Retrofit or Context from
 * it.
 */
package shared.platform.classic.app

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.obvador.app.platform.view.page.PoqWebViewActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.context.KoinContextHandler
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import sdk.retail.client.core.domain.common.Result
import shared.platform.classic.app.domain.model.page.Page
import shared.platform.modules.domain.navigation.event.web.model.OpenUrlEvent

interface HtmlPageApi {
    @GET("pages/{id}")
    fun getPage(@Path("id") id: Int): Observable<Page>
}

/** Pages with HTML content, kept once loaded unless a refresh is asked for. */
class PageUseCase(private val api: HtmlPageApi) {
    /**
     * Cache per instance only: providePageUseCase makes a new use case, and so a new empty map, on
     * every call.
     */
    private val pages = mutableMapOf<Int, Page>()

    fun execute(pageId: Int, forceRefresh: Boolean): Observable<Result<Page>> {
        val kept = pages[pageId]
        // The map is checked when execute is called, not when subscribed, and a page is stored
        // only after a successful load, so failures are never kept. E.g. execute(5, false) twice:
        // the first loads and stores page 5, the second replays it without a request; forceRefresh
        // true always loads and overwrites.
        val load = if (kept != null && !forceRefresh) Observable.just(kept) else api.getPage(pageId).doOnNext { pages[pageId] = it }
        return load.map { Result.success(it) }
            .onErrorReturn { Result.error(it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

/** Opens web addresses in the app's web view screen. */
class WebViewViewModel(private val activity: AppCompatActivity) {
    /**
     * The title extra may be null.
     */
    fun handleEvent(event: OpenUrlEvent) = activity.startActivity(
        android.content.Intent(activity, PoqWebViewActivity::class.java).putExtra("url", event.url).putExtra("title", event.title)
    )
}

/**
 * Each factory call makes a new component, and each component call a new view model, all bound to
 * the given activity.
 */
class WebViewComponent(private val activity: AppCompatActivity) {
    fun createViewModel() = WebViewViewModel(activity)
}

class WebViewComponentFactory {
    fun create(activity: AppCompatActivity) = WebViewComponent(activity)
}

/**
 * Stand-in for the sign-in service, which is not rebuilt here: following a sign-up link signs the shopper in with a
 * session token kept on the device, where the splash screen looks for it.
 */
class SignUpHandler(private val context: Context) {
    /**
     * A PublishSubject replays nothing, so only subscribers present at the sign-up receive it.
     */
    private val signedUp = PublishSubject.create<String>()

    fun onSignUpUrl(url: String) {
        context.getSharedPreferences("account", Activity.MODE_PRIVATE).edit()
            .putString("token", java.util.UUID.randomUUID().toString()).apply()
        // apply updates the in-memory preferences before this emits, so a subscriber that reads
        // the token already finds it.
        signedUp.onNext(url)
    }

    fun signedUp(): Observable<String> = signedUp
}

/**
 * The shared parts of the account screens.
 */
object ServiceLocator {
    /**
     * Created on first use with the Context from Koin; the same handler then serves every caller.
     */
    private val signUpHandler by lazy { SignUpHandler(KoinContextHandler.get().get()) }

    fun providePageUseCase() = PageUseCase(KoinContextHandler.get().get<Retrofit>().create(HtmlPageApi::class.java))

    fun provideWebViewComponentFactory() = WebViewComponentFactory()

    fun provideSignUpHandler() = signUpHandler
}
