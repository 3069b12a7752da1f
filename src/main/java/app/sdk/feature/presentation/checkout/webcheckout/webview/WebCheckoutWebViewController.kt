/*
 * Drives the web view that shows the checkout. bind loads the session's page and makes this
 * controller the web view's client; the client callbacks pass page starts and main-frame failures
 * to WebCheckoutViewModel.
 */
package app.sdk.feature.presentation.checkout.webcheckout.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutState
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutViewModel

/**
 * Shows the checkout's page in a web view and tells the view model where the page went and what failed.
 */
class WebCheckoutWebViewController(private val viewModel: WebCheckoutViewModel) : WebViewClient() {

    private var webView: WebView? = null

    fun bind(webView: WebView, state: WebCheckoutState) {
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = this
        // Loads only into a web view that has no page yet, so binding again a web view that
        // already shows a page keeps that page.
        if (webView.url == null) webView.loadUrl(state.url)
    }

    /**
     * Both do nothing before bind, because webView is still null.
     */
    fun reload() = webView?.reload()

    fun stop() = webView?.stopLoading()

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = viewModel.onPageStarted(url)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Failures of images, scripts and other subresources are ignored; only failures of the
        // page itself are reported.
        if (request.isForMainFrame) viewModel.onPageFailed(error.description.toString())
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
        // Passed on as status code and reason, such as 404 Not Found.
        if (request.isForMainFrame) viewModel.onPageRefused("${response.statusCode} ${response.reasonPhrase}")
    }
}
