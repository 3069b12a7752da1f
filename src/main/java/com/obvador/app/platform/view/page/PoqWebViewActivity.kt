package com.obvador.app.platform.view.page

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obvador.app.platform.view.base.BaseActivity

/**
 * A web page, named by the "url" extra, with its links followed in place.
 */
open class PoqWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
