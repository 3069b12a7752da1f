/*
 * Tests MyAccountActivity and the login gate that opens it. The first test waits for the account
 * blocks, taps one, and checks the tap was logged. It then inspects the hidden web page, fires the
 * page client's callbacks by hand, and checks how two kinds of address are routed: one to a titled
 * web view screen, and one that stores a token and sets the OK result. The second test checks that
 * LoginGateActivity starts the account screen for a result and closes only on RESULT_OK.
 */
package com.obvador.app.platform.view.account

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.obvador.app.platform.view.login.LoginGateActivity
import com.obvador.app.platform.view.page.PoqWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import shared.platform.classic.app.R
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class MyAccountActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheAccountBlocksAndPageAndRoutesItsLinks() {
        val activity = Robolectric.buildActivity(MyAccountActivity::class.java, MyAccountActivity.createIntent(app)).setup().get()
        // A block's title and subtitle are one text joined by a newline.
        waitFor { activity.window.decorView.visibleTexts().contains("Your orders\nTrack and return") }
        activity.window.decorView.viewWithText("Your orders\nTrack and return").performClick()
        // The tap is seen only through the "BannerTracker" log tag, captured by ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("BannerTracker").any { it.msg == "banner tapped: Your orders" })

        val page = activity.findViewById<WebView>(R.id.my_account_page_web_view)
        // The page is loaded as HTML data with a base URL, which the shadow records once it
        // happens.
        waitFor { shadowOf(page).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Create an account"))
        // The page stays hidden until it has finished loading.
        assertEquals(View.GONE, page.visibility)
        val client = shadowOf(page).webViewClient
        // Robolectric renders nothing, so the finish callback is called directly to drive the page
        // client.
        client.onPageFinished(page, "about:blank")
        assertEquals(View.VISIBLE, page.visibility)
        // On finish the client injects styling through JavaScript, which the shadow records as the
        // last script run.
        assertTrue(shadowOf(page).lastEvaluatedJavascript.contains("font-family: sans-serif"))

        // Returning true means the client took the address itself instead of letting the web view
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://shop.example/account/forgot"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PoqWebViewActivity::class.java.name, opened.component!!.className)
        // The forgot-password address opens a web view screen with its own title extra.
        assertEquals("Reset your password", opened.getStringExtra("title"))

        client.shouldOverrideUrlLoading(page, "https://shop.example/account/signup")
        // The signup address must store a token in the "account" preferences.
        assertNotNull(app.getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null))
        // It must also set RESULT_OK, which is the result the login gate waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theLoginGateOpensTheAccountAndClosesOnlyOnItsOkResult() {
        val gate = Robolectric.buildActivity(LoginGateActivity::class.java, LoginGateActivity.createIntent(app)).setup().get()
        gate.window.decorView.viewWithText("Log in").performClick()
        val request = shadowOf(gate).nextStartedActivityForResult
        assertEquals(MyAccountActivity::class.java.name, request.intent.component!!.className)
        // The gate starts the account screen with request code 0.
        assertEquals(0, request.requestCode)
        shadowOf(gate).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        // A cancelled result must leave the gate open.
        assertFalse(gate.isFinishing)
        shadowOf(gate).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Only RESULT_OK closes the gate.
        assertTrue(gate.isFinishing)
    }
}
