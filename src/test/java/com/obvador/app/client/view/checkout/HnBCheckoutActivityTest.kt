/*
 * Robolectric tests of the checkout web view against the shared backend. Opening the activity must
 * post the checkout form. Moving between pages reads the basket through evaluated JavaScript and
 * sends changed quantities to the server cart, and the confirmation page records the order once.
 * Each test seeds the cart through open(), answers the web view's JavaScript callbacks by hand in
 * the order the activity asks, and then polls backend state with waitFor. The @After empties the
 * cart so the tests stay independent.
 */
package com.obvador.app.client.view.checkout

import android.webkit.WebView
import backend.BackendRunListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solsavo.hollandbarret.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import testing.BackendTestRunner
import testing.waitFor

/** Keeps what was posted, which the framework's shadow drops. */
@Implements(WebView::class)
class PostRecordingWebView : ShadowWebView() {
    /**
     * Holds the URL and body of the last postUrl. The test reads it through shadowOf because
     * Config installs this shadow for WebView.
     */
    var posted: Pair<String, String>? = null

    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        posted = url to String(postData)
    }
}

@RunWith(BackendTestRunner::class)
@Config(shadows = [PostRecordingWebView::class])
class HnBCheckoutActivityTest {

    /**
     * Shared across the whole run through BackendRunListener, so anything a test changes here must
     * be put back.
     */
    private val state = BackendRunListener.backend.state
    private val base = BackendRunListener.backend.url()

    /**
     * Replaces the cart's items with the given JSON lines. Called with none, it empties the cart.
     */
    private fun cartHolds(vararg items: String) =
        state.add("cart", JsonObject().apply { add("items", JsonArray().apply { items.forEach { add(JsonParser().parse(it)) } }) })

    private fun line(id: String, quantity: Int) =
        """{"id":"$id","productId":${id.substringBefore('-')},"externalId":"$id","title":"$id","price":1.99,"quantity":$quantity}"""

    private fun basket(vararg lines: Pair<String, Int>) =
        com.google.gson.Gson().toJson(lines.joinToString("") { "<p data-sku=\"${it.first}\" data-quantity=\"${it.second}\">x</p>" })

    @After
    fun emptyTheCart() = cartHolds()

    private fun open(): Pair<HnBCheckoutActivity, WebView> {
        // Every test starts with one line of 202-1bar at quantity 2, which the first basket answer
        // repeats.
        cartHolds(line("202-1bar", 2))
        val activity = Robolectric.buildActivity(HnBCheckoutActivity::class.java, HnBCheckoutActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        return activity to activity.findViewById(com.obvador.app.platform.R.id.checkout_web_view)
    }

    /**
     * Answers only the most recent evaluateJavascript callback, so answers must follow the order
     * in which the activity asks.
     */
    private fun WebView.answer(value: String) = shadowOf(this).lastEvaluatedJavascriptCallback.onReceiveValue(value)

    private fun WebView.client() = shadowOf(this).webViewClient

    /**
     * Counts log lines under EventNotifier that start with Edit Bag.
     */
    private fun editBagEvents() = ShadowLog.getLogsForTag("EventNotifier").count { it.msg.startsWith("Edit Bag") }

    @Test
    fun loadsTheCheckoutWithItsPostData() {
        val (_, webView) = open()
        val shadow = shadowOf(webView) as PostRecordingWebView
        // postUrl may arrive after setup returns, so the test polls for it.
        waitFor { shadow.posted != null }
        assertEquals("${base}basket", shadow.posted!!.first)
        // The body must be a JSON object whose user is 36 characters of hex digits and dashes, the
        // shape of a UUID. The body itself serves as the failure message.
        assertTrue(shadow.posted!!.second, shadow.posted!!.second.matches(Regex("\\{\"user\":\"[-0-9a-f]{36}\"}")))
    }

    @Test
    fun aChangedBasketIsPostedWithAnEditBagEventOnlyWhenTheCountChanged() {
        val (_, webView) = open()
        // The basket read at basket shows 2 and the read at delivery shows 3. The test expects the
        // server cart to become 3 and one Edit Bag event to be logged.
        webView.client().onPageStarted(webView, "${base}basket", null)
        webView.answer(basket("202-1bar" to 2))
        webView.client().onPageFinished(webView, "${base}basket")
        webView.client().onPageStarted(webView, "${base}delivery", null)
        webView.answer(basket("202-1bar" to 3))
        waitFor { state.getAsJsonObject("cart").getAsJsonArray("items")[0].asJsonObject["quantity"].asInt == 3 }
        assertEquals(1, editBagEvents())

        // Second round: basket reads 3 and delivery reads 2, 0 and 1. The cart line drops to 2,
        // but the total stays 3 (2+0+1), so no second Edit Bag event is expected.
        webView.client().onPageStarted(webView, "${base}basket", null)
        webView.answer(basket("202-1bar" to 3))
        webView.client().onPageStarted(webView, "${base}delivery", null)
        webView.answer(basket("202-1bar" to 2, "101-60tablets" to 0, "102-100softgels" to 1))
        waitFor { state.getAsJsonObject("cart").getAsJsonArray("items")[0].asJsonObject["quantity"].asInt == 2 }
        assertEquals(1, editBagEvents())
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun theConfirmationPageYieldsTheOrderOnce() {
        val (_, webView) = open()
        val confirmation = "${base}order-confirmation"
        webView.client().onPageStarted(webView, confirmation, null)
        webView.client().onPageFinished(webView, confirmation)
        // Finishing the confirmation page must first ask for the items with the
        // orderItemsSummaryParser script. Answering it must lead to the order number script.
        assertEquals(getString(R.string.orderItemsSummaryParser), shadowOf(webView).lastEvaluatedJavascript)
        webView.answer(com.google.gson.Gson().toJson("""[{"productTitle":"Energy Bar Peanut","quantity":"2","price":"£1.99","sku":"202-1bar"}]"""))
        assertEquals(getString(R.string.orderNumberParser), shadowOf(webView).lastEvaluatedJavascript)
        webView.answer("\"100001\"")
        // After the order number comes a summary answer. The expected order total of 3.98 is 2 ×
        // 1.99 from the items answer.
        webView.answer("\"1 items, total 3.98\"")
        val placed = { state.getAsJsonArray("orders").filter { it.asJsonObject["code"].asString == "100001" } }
        waitFor { placed().size == 1 }
        val order = placed()[0].asJsonObject
        assertEquals(3.98, order["total"].asDouble, 0.001)
        assertEquals(1.99, order.getAsJsonArray("items")[0].asJsonObject["price"].asDouble, 0.001)

        // A second finish and full progress on the same page must run the summary script but not
        // record the order again, so the Tracker shows order code 100001 exactly once.
        webView.client().onPageFinished(webView, confirmation)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(getString(R.string.orderSummaryParser), shadowOf(webView).lastEvaluatedJavascript)
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").count { it.msg == "order code 100001" })
        // Removes the placed order so the shared backend state is as it was.
        state.getAsJsonArray("orders").remove(order)
    }
}
