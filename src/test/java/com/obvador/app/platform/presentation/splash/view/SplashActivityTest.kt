/*
 * Tests where SplashActivity sends the user, against a test backend whose "settings" JSON the
 * tests edit in place. route starts the splash, waits for it to finish and returns every activity
 * it started, oldest first. openLink then builds the topmost one so its content can be checked.
 * onboarded must run first in any test that expects home; without it the splash sends the user to
 * onboarding and keeps any link for later. After each test, the saved settings and the deepLink
 * value are restored so one test's state does not reach the next.
 */
package com.obvador.app.platform.presentation.splash.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import backend.BackendRunListener
import testing.BackendTestRunner
import testing.visibleTexts
import testing.waitFor
import com.obvador.app.platform.presentation.main.view.BottomNavigationActivity
import com.obvador.app.platform.view.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.retail.client.core.domain.usecase.settings.CompletionUseCase

@RunWith(BackendTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the live object held in the backend state, so addProperty on it changes what the
     * backend serves.
     */
    private val settings = BackendRunListener.backend.state.getAsJsonObject("settings")
    /**
     * Copied once per test instance, before any test edits or removes the settings, so the
     * teardown can put the original back.
     */
    private val savedSettings = settings.deepCopy()

    @After
    fun restoreBackend() {
        BackendRunListener.backend.state.add("settings", savedSettings)
        // Clears the link that keepsTheLinkForOnboarding leaves behind.
        deepLink = null
    }

    /** Starts the splash with the intent, waits for it to route and returns the screens it opened. */
    private fun route(intent: Intent = SplashActivity.createIntent(app)): List<Intent> {
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        waitFor { activity.isFinishing }
        // Robolectric hands back the most recent start first
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    /** Routes a VIEW intent on the address and starts the screen it leaves on top. */
    private fun openLink(url: String): Activity {
        val opened = route(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // Every link must keep home at the bottom of the stack.
        assertEquals(MainActivity::class.java.name, opened.first().component!!.className)
        @Suppress("UNCHECKED_CAST")
        val top = Class.forName(opened.last().component!!.className) as Class<Activity>
        // It is built with the exact intent the splash sent, so it receives that intent's extras.
        return Robolectric.buildActivity(top, opened.last()).setup().get()
    }

    /**
     * Marks onboarding as done through the same use case OnboardingActivity checks.
     */
    private fun onboarded() = CompletionUseCase(app).complete()

    @Test
    fun sendsAFreshUserToOnboarding() {
        // A fresh user gets only onboarding, with no home beneath it.
        assertEquals(listOf("com.obvador.app.platform.view.main.onboarding.OnboardingActivity"), route().map { it.component!!.className })
    }

    @Test
    fun sendsToLoginWhenTheSettingsRequireIt() {
        onboarded()
        // The flag is written as the string "true", which is how this backend setting is served.
        settings.addProperty("isLoginRequired", "true")
        // home waits beneath the gate, which closes once signed in
        assertEquals(listOf(MainActivity::class.java.name, "com.obvador.app.platform.view.login.LoginGateActivity"), route().map { it.component!!.className })
    }

    @Test
    fun sendsHomeWithTheMessage() {
        onboarded()
        // single fails if the splash opened anything besides home, and the message extra must be
        // passed through unchanged.
        val home = route(SplashActivity.createIntent(app).putExtra("message", "Welcome back")).single()
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("Welcome back", home.getStringExtra("message"))
    }

    @Test
    fun showsTheNetworkErrorAndStays() {
        onboarded()
        // With no settings in the backend, the splash's start-up request fails.
        BackendRunListener.backend.state.remove("settings")
        val activity = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        waitFor { activity.window.decorView.visibleTexts().contains("No connection. The app needs the network to start.") }
        // On this error the splash stays open to show the message rather than routing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun opensHomeThenTheResolvedDeepLink() {
        onboarded()
        // The /shop path resolves to the bottom navigation screen, opened on top of home.
        val opened = route(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/shop")))
        assertEquals(listOf(MainActivity::class.java.name, BottomNavigationActivity::class.java.name), opened.map { it.component!!.className })
    }

    @Test
    fun opensAHomeLinkOnOneHome() {
        onboarded()
        // The root path resolves to home itself, so home is opened once and not twice.
        assertEquals(listOf(MainActivity::class.java.name), route(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/"))).map { it.component!!.className })
    }

    @Test
    fun opensACategoryLinkOnItsProductList() {
        onboarded()
        val list = openLink("https://shop.example/c/30")
        waitFor { list.window.decorView.visibleTexts().containsAll(listOf("Rose Face Oil", "Shea Body Butter")) }
    }

    @Test
    fun opensAProductLinkOnItsPage() {
        onboarded()
        val page = openLink("https://shop.example/p/101")
        waitFor { page.window.decorView.visibleTexts().contains("Vitamin C 1000mg Tablets") }
    }

    @Test
    fun opensHomeWithTheErrorOfAnUnknownLink() {
        onboarded()
        // An unknown path still opens home, with the error text in its "error" extra.
        val home = route(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/nowhere"))).single()
        assertEquals("That link could not be opened.", home.getStringExtra("error"))
    }

    @Test
    fun keepsTheLinkForOnboarding() {
        // There is no onboarded() call here, so the splash goes to onboarding and keeps the
        // resolved link as pending.
        route(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/shop")))
        // The pending result holds "categories", the same value OnboardingActivityTest sets to
        // reach BottomNavigationActivity.
        assertTrue((PendingDeepLink.get() as sdk.retail.links.model.DeepLinkResult.Success).value == "categories")
    }
}
