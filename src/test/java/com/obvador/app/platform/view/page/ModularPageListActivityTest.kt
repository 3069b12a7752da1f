/*
 * Tests ModularPageListActivity, which lists pages and opens each one according to its type. The
 * top list is titled "More". Opening "Help" starts another list activity, whose "Returns" entry
 * starts PoqWebViewActivity on its address. A second test checks that the client's custom scheme
 * resolves to HnBWebViewActivity, which loads the same address over https. findWebView searches a
 * view tree depth-first for the first WebView.
 */
package com.obvador.app.platform.view.page

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.obvador.app.client.view.page.HnBWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ModularPageListActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsThePagesAndOpensEachAsItsTypeSays() {
        val top = Robolectric.buildActivity(ModularPageListActivity::class.java, ModularPageListActivity.createIntent(app)).setup().get()
        waitFor { top.window.decorView.visibleTexts().containsAll(listOf("Help", "About us")) }
        // The top-level list uses "More" as its action bar title.
        assertEquals("More", top.supportActionBar!!.title)
        top.window.decorView.viewWithText("Help").performClick()
        val help = shadowOf(app).nextStartedActivity
        // A page of the list type opens another instance of the same activity.
        assertEquals(ModularPageListActivity::class.java.name, help.component!!.className)

        // The started intent is built into a real activity so the nested list can be checked.
        val list = Robolectric.buildActivity(ModularPageListActivity::class.java, help).setup().get()
        waitFor { list.window.decorView.visibleTexts().containsAll(listOf("Delivery", "Returns")) }
        // The nested list takes its title from the page that opened it.
        assertEquals("Help", list.supportActionBar!!.title)
        list.window.decorView.viewWithText("Returns").performClick()
        val returns = shadowOf(app).nextStartedActivity
        // A web page entry starts PoqWebViewActivity, built from the recorded intent.
        val web = Robolectric.buildActivity(PoqWebViewActivity::class.java, returns).setup().get()
        // The page's address is passed through unchanged.
        assertEquals("https://shop.example/help/returns", shadowOf(web.window.decorView.findWebView()).lastLoadedUrl)
    }

    @Test
    fun theClientSchemeOpensOverHttps() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("hnbhttps://shop.example/help/delivery"))
        // Resolving the bare VIEW intent through the package manager shows the manifest sends this
        // scheme to HnBWebViewActivity.
        assertEquals(HnBWebViewActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // The resolved class is set on the intent before the activity is built from it.
        intent.setClass(app, HnBWebViewActivity::class.java)
        val web = Robolectric.buildActivity(HnBWebViewActivity::class.java, intent).setup().get()
        // The activity swaps the custom scheme for https and keeps the rest of the address.
        assertEquals("https://shop.example/help/delivery", shadowOf(web.window.decorView.findWebView()).lastLoadedUrl)
    }

    /**
     * A leaf that is not a WebView throws, and a group returns its first child subtree that finds
     * one.
     */
    private fun android.view.View.findWebView(): WebView = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
