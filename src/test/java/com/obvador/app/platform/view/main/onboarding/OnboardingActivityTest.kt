/*
 * Tests the onboarding flow. The pager blends background colours as the user swipes, and "Get
 * started" or "Close" marks onboarding complete. "Get started" then opens home, home plus the
 * pending deep link's screen, or home with the link's error. A separate test checks the
 * navigation-host variant of onboarding. The pending link is cleared after each test, and
 * started() drains Robolectric's record of started activities so every check sees only new starts.
 */
package com.obvador.app.platform.view.main.onboarding

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.obvador.app.platform.presentation.main.view.BottomNavigationActivity
import com.obvador.app.platform.presentation.splash.view.PendingDeepLink
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.view.content.onboarding.view.PoqOnboardingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.retail.client.core.R
import sdk.retail.client.core.domain.usecase.settings.CompletionUseCase
import sdk.retail.links.model.DeepLinkResult
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noPendingLink() = PendingDeepLink.set(null)

    private fun open(): OnboardingActivity {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, OnboardingActivity.createIntent(app)).setup().get()
        // Waits for the first page's text so the pager is filled before a test uses it.
        waitFor { activity.window.decorView.visibleTexts().contains("Welcome") }
        return activity
    }

    /**
     * Popping until null empties the record, and reversing puts the starts oldest first.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    @Test
    fun showsThePagesAndBlendsTheirColoursWhileSwiping() {
        val pager = open().findViewById<ViewPager>(R.id.container)
        // Three onboarding pages.
        assertEquals(3, pager.adapter!!.count)
        @Suppress("UNCHECKED_CAST")
        val listeners = ViewPager::class.java.getDeclaredField("mOnPageChangeListeners").apply { isAccessible = true }.get(pager)
            as List<ViewPager.OnPageChangeListener>
        // Page 0 scrolled a quarter of the way towards page 1.
        listeners.forEach { it.onPageScrolled(0, 0.25f, 0) }
        // The expected colour is a quarter of the way from the first page's colour to the
        // second's, blended the way ArgbEvaluator does it.
        val blended = ArgbEvaluator().evaluate(0.25f, Color.parseColor("#FFE0B2"), Color.parseColor("#C8E6C9")) as Int
        assertEquals(blended, (pager.background as ColorDrawable).color)
        // Offset 0 on the last page, index 2, has no next page to blend with.
        listeners.forEach { it.onPageScrolled(2, 0f, 0) }
        assertEquals(Color.WHITE, (pager.background as ColorDrawable).color)
    }

    @Test
    fun getStartedCompletesAndOpensHomeThePendingLinkOrTheLinksError() {
        open().window.decorView.viewWithText("Get started").performClick()
        assertTrue(CompletionUseCase(app).isCompleted())
        // Without a pending link, only home opens.
        assertEquals(listOf(MainActivity::class.java.name), started().map { it.component!!.className })

        PendingDeepLink.set(DeepLinkResult.Success("categories"))
        open().window.decorView.viewWithText("Get started").performClick()
        // A successful link opens home and then the resolved screen on top of it.
        assertEquals(listOf(MainActivity::class.java.name, BottomNavigationActivity::class.java.name), started().map { it.component!!.className })

        PendingDeepLink.set(DeepLinkResult.Failure(DeepLinkError.WithMessage("gone")))
        val activity = open()
        activity.window.decorView.viewWithText("Get started").performClick()
        // A failed link opens only home, which carries the error text in its "error" extra.
        val home = started().single()
        assertEquals("That link could not be opened.", home.getStringExtra("error"))
        // Onboarding closes itself after opening home.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingFromAPageCompletesAndFinishes() {
        val activity = open()
        activity.window.decorView.viewWithText("Close").performClick()
        assertTrue(CompletionUseCase(app).isCompleted())
        assertTrue(activity.isFinishing)
        // Closing marks onboarding complete but opens nothing.
        assertTrue(started().isEmpty())
    }

    @Test
    fun theNavigationHostShowsTheOnboardingFragment() {
        // The fully qualified name picks the other OnboardingActivity, the one hosting a
        // navigation graph.
        val activity = Robolectric.buildActivity(com.obvador.platform.view.content.onboarding.view.OnboardingActivity::class.java,
            com.obvador.platform.view.content.onboarding.view.OnboardingActivity.createIntent(app)).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        // The start destination is the navigation host's primary fragment.
        assertTrue(host.childFragmentManager.primaryNavigationFragment is PoqOnboardingFragment)
        assertTrue(activity.window.decorView.visibleTexts().contains("Welcome to the shop"))
    }
}
