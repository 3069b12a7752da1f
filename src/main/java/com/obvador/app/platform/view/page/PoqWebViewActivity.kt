/*
 * Shows one web page in a WebView that fills the activity, with JavaScript enabled, and sets the
 * screen title only when a title extra is present.
 */
package com.obvador.app.platform.view.page

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obvador.app.platform.view.base.BaseActivity

/**
 * A web page, named by the "url" extra and titled by the optional "title" one, with its links followed in place.
 */
open class PoqWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing the URL
        // to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without the extra the activity's default title stays.
        intent.getStringExtra("title")?.let { title = it }
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
