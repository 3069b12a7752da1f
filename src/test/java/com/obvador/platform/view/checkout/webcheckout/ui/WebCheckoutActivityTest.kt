/*
 * Robolectric tests that drive the web checkout screen against an in-process backend whose JSON
 * state the tests edit directly. The before hook seeds a cart of two energy bars at 1.99 each, and
 * the after hook empties the cart and forgets recorded dialogs, so every test starts from the same
 * state. Helpers build the activity, wait until its WebView has been given a URL, and feed
 * page-start events straight into the shadowed WebViewClient. That is how the tests imitate
 * navigation to confirmation and close links without a browser. Dialog assertions read the newest
 * AlertDialog's standard message view.
 */
package com.obvador.platform.view.checkout.webcheckout.ui

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.R
import backend.BackendRunListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvador.platform.view.checkout.cart.ui.CartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import testing.BackendTestRunner
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(BackendTestRunner::class)
class WebCheckoutActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Backend state is shared by every test in the run, so anything a test puts in it must be
     * undone in the after hook.
     */
    private val state = BackendRunListener.backend.state

    /**
     * Replaces the whole "cart" entry with an object whose "items" array holds each argument
     * parsed as JSON; with no arguments the cart exists but is empty.
     */
    private fun cartHolds(vararg items: String) =
        state.add("cart", JsonObject().apply { add("items", JsonArray().apply { items.forEach { add(JsonParser().parse(it)) } }) })

    /**
     * Quantity 2 at price 1.99 gives the "Total: 3.98" checked below; the failure test also calls
     * this directly to refill the cart before retrying.
     */
    @Before
    fun oneItemInTheCart() =
        cartHolds("""{"id":"202-1bar","productId":202,"externalId":"202-1bar","title":"Energy Bar Peanut","price":1.99,"quantity":2}""")

    @After
    fun reset() {
        cartHolds()
        // Clears recorded dialogs so getLatestDialog and getShownDialogs in the next test see only
        // that test's dialogs.
        ShadowDialog.reset()
    }

    /**
     * setup() runs create, start and resume, so the activity begins creating its checkout session
     * straight away.
     */
    private fun open() = Robolectric.buildActivity(WebCheckoutActivity::class.java, WebCheckoutActivity.createIntent(app)).setup().get()

    private fun WebCheckoutActivity.webView() = findViewById<WebView>(R.id.web_checkout_web_view)

    private fun WebCheckoutActivity.checkoutPage(): String {
        // The checkout URL is loaded only after the session request returns, so the helper polls
        // until the shadow has recorded a load.
        waitFor { shadowOf(webView()).lastLoadedUrl != null }
        return shadowOf(webView()).lastLoadedUrl
    }

    /**
     * Calls the client's onPageStarted directly with a null favicon; the activity reacts to the
     * URL as if the WebView had navigated there.
     */
    private fun WebCheckoutActivity.pageStarts(url: String) = shadowOf(webView()).webViewClient.onPageStarted(webView(), url, null)

    /**
     * The !! makes the test fail outright if the newest dialog has no message view.
     */
    private fun lastDialogMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theCartsCheckoutStartsASessionAndLoadsItsPage() {
        val cart = Robolectric.buildActivity(CartActivity::class.java, CartActivity.newIntent(app)).setup().get()
        waitFor { cart.window.decorView.visibleTexts().contains("Checkout") }
        // Robolectric only records the started intent, so the checkout activity is built
        // separately with open() below.
        cart.window.decorView.viewWithText("Checkout").performClick()
        assertEquals(WebCheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val page = open().checkoutPage()
        // The page must be on the local test backend, on any port, under /checkout/ followed by a
        // numeric id.
        assertTrue(page, page.matches(Regex("http://127\\.0\\.0\\.1:\\d+/checkout/\\d+")))
        // Fetches the page over HTTP from the test backend to check the total it renders for the
        // seeded cart.
        val html = java.net.URL(page).readText()
        assertTrue(html, html.contains("Total: 3.98"))
    }

    @Test
    fun backWalksTheHistoryThenAsksToLeave() {
        val activity = open()
        val page = activity.checkoutPage()
        // Two history entries give the WebView somewhere to go back to, so the first back press
        // should navigate rather than ask.
        shadowOf(activity.webView()).pushEntryToHistory(page)
        shadowOf(activity.webView()).pushEntryToHistory("$page/details")
        activity.onBackPressed()
        // The first press only walks the WebView history, so no dialog may have been shown yet.
        assertEquals(1, shadowOf(activity.webView()).goBackInvocations)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        activity.onBackPressed()
        assertEquals("Your order has not been placed yet.", lastDialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the queued work from the positive button so the activity has finished before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeAsksUntilTheOrderIsConfirmedAndTheCloseLinkLeaves() {
        val activity = open()
        val page = activity.checkoutPage()
        // The toolbar home item acts as close and asks first while the order is not yet placed.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals("Your order has not been placed yet.", lastDialogMessage())
        assertFalse(activity.isFinishing)
        // Clears the first dialog so the emptiness check after confirmation sees only dialogs
        // shown after this point.
        ShadowDialog.reset()

        // Once a page ending in /confirmation has started, closing finishes at once without
        // asking.
        activity.pageStarts("$page/confirmation")
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        assertTrue(activity.isFinishing)

        // A fresh activity is needed because the first one is already finishing; a page ending in
        // /close must finish it with no dialog.
        val other = open()
        other.pageStarts("${other.checkoutPage()}/close")
        assertTrue(other.isFinishing)
    }

    @Test
    fun failuresShowTheirMessageAndRetryReloads() {
        // With an empty cart the session cannot be created and the error screen shows "Your bag is
        // empty".
        cartHolds()
        val activity = open()
        val errorScreen = activity.findViewById<View>(R.id.error_screen)
        waitFor { activity.window.decorView.visibleTexts().contains("Your bag is empty") }
        // Refills the cart before tapping retry so that the second session request succeeds and
        // loads the page.
        oneItemInTheCart()
        activity.window.decorView.viewWithText("Try again").performClick()
        val page = activity.checkoutPage()
        assertEquals(View.GONE, errorScreen.visibility)

        // A hand-built main-frame GET request for the checkout page, passed to both error
        // callbacks below.
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(page)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val client = shadowOf(activity.webView()).webViewClient
        // An HTTP error becomes a dialog made of the status code and reason phrase, here 409 and
        // "Conflict" giving "409 Conflict".
        client.onReceivedHttpError(activity.webView(), request, WebResourceResponse("text/html", "utf-8", 409, "Conflict", emptyMap(), null))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("409 Conflict", lastDialogMessage())

        // A network error instead shows its description on the error screen, and retry then
        // reloads the WebView once rather than starting a new session.
        client.onReceivedError(activity.webView(), request, object : android.webkit.WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.window.decorView.visibleTexts().contains("net::ERR_NAME_NOT_RESOLVED"))
        activity.window.decorView.viewWithText("Try again").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
    }
}
