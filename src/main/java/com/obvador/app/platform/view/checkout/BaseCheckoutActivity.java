/*
 * Runs a checkout inside a web view with JavaScript on, tracking the shown page in currentUrl and
 * turning web view callbacks into overridable hooks. onCreate must run before loadCheckout or
 * evaluateJavascript, since it creates webView. Back first steps through the web history and
 * closes the screen only once none is left.
 */
package com.obvador.app.platform.view.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvador.app.platform.R;
import com.obvador.app.platform.view.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A checkout run in a web view: the page's start, progress and finish reach the subclass, and leaving a page calls
 * onLeavePage while currentUrl still names it.
 */
public abstract class BaseCheckoutActivity extends BaseActivity {

    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected WebView webView;
    protected String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so injection and window setup finish before the content view
        // is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        webView = findViewById(R.id.checkout_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs onLeavePage before currentUrl moves on, so the hook still sees the old
                // page: going from a shipping URL to a payment URL reports shipping. The first
                // load and a reload of the same URL do not count as leaving.
                if (currentUrl != null && !currentUrl.equals(url)) {
                    onLeavePage();
                }
                currentUrl = url;
                BaseCheckoutActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseCheckoutActivity.this.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BaseCheckoutActivity.this.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Opens the checkout: with post data it is posted to the url, else loaded with the headers.
     */
    protected void loadCheckout(String url, String title, String cookie, String postData, Map<String, String> headers) {
        if (title != null) {
            setTitle(title);
        }
        // Setting the cookie before loading lets the first request carry it.
        if (cookie != null) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        if (postData != null) {
            // With post data the headers are not sent; the body is the string's UTF-8 bytes.
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            // Null headers become an empty map.
            webView.loadUrl(url, headers != null ? headers : Collections.emptyMap());
        }
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    protected void onLeavePage() {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    protected boolean isOrderConfirmationPage() {
        // A substring match on the configured confirmation path; with no URL yet, the result is
        // false.
        return !TextUtils.isEmpty(currentUrl) && currentUrl.contains(getString(R.string.checkout_confirmation_url));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Called before finishing, while currentUrl still names the last page.
            onLeavePage();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
