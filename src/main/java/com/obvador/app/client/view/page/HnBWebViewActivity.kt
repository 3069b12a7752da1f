/*
 * Opens hnbhttps links in the base web view by replacing every hnbhttps in the data string with
 * https and storing the result as the url extra before base setup.
 */
package com.obvador.app.client.view.page

import android.os.Bundle

import com.obvador.app.platform.view.page.PoqWebViewActivity

class HnBWebViewActivity : PoqWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The custom hnbhttps scheme is opened as a plain https url
        val url = intent.dataString!!
                .replace("hnbhttps", "https")

        intent.putExtra("url", url)
        super.onCreate(savedInstanceState)
    }

}
