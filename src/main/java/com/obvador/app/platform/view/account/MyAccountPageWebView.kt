/*
 * Shows a content page's HTML, looked up by id. setPageId takes the first result from the page use
 * case. On success, setupWebView installs a client and loads the HTML. The view stays hidden until
 * loading finishes, and it becomes visible only after any mobile CSS from cloud settings has been
 * injected. Every link tap is sent to the view model as an OpenUrlEvent, and sign-up links also go
 * to the sign-up handler. The WebView itself never navigates. destroy clears the page
 * subscriptions.
 */
package com.obvador.app.platform.view.account

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.obvador.app.platform.model.PoqAppCloudSettings
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import shared.platform.classic.app.R
import shared.platform.classic.app.ServiceLocator
import shared.platform.classic.app.domain.model.page.Page
import shared.platform.classic.app.web.WebViewUtils
import shared.platform.modules.domain.navigation.event.web.model.OpenUrlEvent

class MyAccountPageWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : WebView(context, attrs, defStyle) {

    private val getPageUseCase = ServiceLocator.providePageUseCase()
    private val disposables = CompositeDisposable()

    /**
     * The cast throws ClassCastException unless the view is inflated with an AppCompatActivity
     * context.
     */
    private val webViewComponent = ServiceLocator.provideWebViewComponentFactory().create(context as AppCompatActivity)

    /**
     * The view starts hidden with a transparent background. onPageFinished makes it visible.
     */
    init {
        visibility = View.GONE

        setBackgroundColor(Color.TRANSPARENT)

        settings.javaScriptEnabled = true
    }

    /**
     * Property initializers and the init block run in declaration order, so this runs after the
     * init block and uses webViewComponent from above.
     */
    private val viewModel = webViewComponent.createViewModel()

    /**
     * Clearing the disposables drops a page request that is still pending, so setupWebView is not
     * reached for a destroyed view.
     */
    override fun destroy() {
        super.destroy()
        disposables.clear()
    }

    fun setPageId(pageId: Int) {
        // Loads the page once and shows it when the result holds content
        getPageUseCase.execute(pageId, false)
                .take(1)
                .subscribe { repositoryModel ->
                    if (repositoryModel.isSuccessful()) {
                        // With take(1), an unsuccessful first result ends the subscription, and
                        // the view stays GONE. Each setPageId call adds another subscription.
                        setupWebView(repositoryModel.data)
                    }
                }
                .addTo(disposables)
    }

    private fun setupWebView(pageContent: Page) {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The styles are read again on every finished load. Null or empty styles are
                // skipped, and anything else is injected at the LAST position.
                val styles = PoqAppCloudSettings.getInstance().getString(R.string.mobileCSS)
                if (!TextUtils.isEmpty(styles)) {
                    WebViewUtils.injectCss(this@MyAccountPageWebView, styles, WebViewUtils.LAST)
                }

                super.onPageFinished(view, url)
                visibility = View.VISIBLE
            }

            // Returning true for every URL stops the WebView from loading it itself. A URL
            // containing "signup" anywhere, such as ".../signup?x=1", is passed to both the view
            // model and the sign-up handler.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                viewModel.handleEvent(
                        OpenUrlEvent(
                                url,
                                PoqAppCloudSettings
                                        .getInstance()
                                        .getString(R.string.title_login_forgot_password)
                        )
                )

                if (url.contains(SIGNUP_URL_PART)) {
                    ServiceLocator.provideSignUpHandler().onSignUpUrl(url)
                }

                return true
            }
        }

        val mimeType = "text/html"
        val encoding = "UTF-8"
        // With a null base URL, Android uses about:blank as the base, so relative links in the
        // HTML do not resolve against a site.
        loadDataWithBaseURL(null, pageContent.htmlContent, mimeType, encoding, null)
    }

    private companion object {
        private const val SIGNUP_URL_PART = "signup"
    }
}
