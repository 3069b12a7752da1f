/*
 * Marks completion, builds the splash and waits for it to finish. Then it builds the activity the
 * splash started from the recorded intent and polls that screen's visible text until it settles.
 */
package start

import android.app.Activity
import com.obvador.app.platform.presentation.splash.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.retail.client.core.domain.usecase.settings.CompletionUseCase
import testing.visibleTexts
import testing.waitFor

/**
 * The start command (README): runs the app in its host, Robolectric, against the backend stand-in the run
 * started; launches the splash as a user who has been through onboarding, follows the app's own navigation to
 * the screen it lands on, and prints that screen's visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        CompletionUseCase(app).complete()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        waitFor { splash.isFinishing }
        // the screen on top is the one started last
        val next = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        var texts = emptyList<String>()
        var unchangedSince = System.currentTimeMillis()
        // The one-second clock restarts whenever the visible list changes. For example, text first
        // showing at 0 ms and changing at 400 ms ends the wait at the first poll after 1400 ms. A
        // screen that keeps changing hits waitFor's 10-second limit instead.
        waitFor {
            val now = screen.window.decorView.visibleTexts().filter { it.isNotBlank() }
            if (now != texts) {
                texts = now
                unchangedSince = System.currentTimeMillis()
            }
            texts.isNotEmpty() && System.currentTimeMillis() - unchangedSince > 1000
        }
        println("== ${screen.javaClass.simpleName}")
        texts.forEach { println(it) }
    }
}
