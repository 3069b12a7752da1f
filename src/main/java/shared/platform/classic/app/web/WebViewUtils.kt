/*
 * Injects CSS into the page a WebView shows by running a script that adds a style element to the
 * document head.
 */
package shared.platform.classic.app.web

import android.webkit.WebView
import com.google.gson.Gson

object WebViewUtils {
    /** Puts the page's head first. */
    const val FIRST = 1

    /** Puts it last, after the page's own styles, so it wins over them. */
    const val LAST = 2

    /**
     * Adds a style sheet to the shown page, at the place [mode] names.
     */
    fun injectCss(webView: WebView, css: String, mode: Int) {
        // Any mode other than FIRST appends, LAST included.
        val place = if (mode == FIRST) "insertBefore(style, document.head.firstChild)" else "appendChild(style)"
        // Gson writes the CSS as a quoted, escaped JSON string, which is also a valid JavaScript
        // string, so quotes or newlines in the CSS cannot break the script; the function wrapper
        // keeps its variable out of the page's globals.
        webView.evaluateJavascript(
            "(function() { var style = document.createElement('style'); style.textContent = ${Gson().toJson(css)}; " +
                "document.head.$place; })()", null
        )
    }
}
