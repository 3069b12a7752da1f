/*
 * Tests MainActivity: home content, the drawer menu and the rate-the-app dialog. The drawer menu
 * is a separate fragment, so its texts are read from its own view and added to the window's. The
 * first test starts home with an error message, then delivers a new intent that must open the
 * drawer. The second starts home three times, and only the second start may show the rate dialog.
 */
package com.obvador.app.platform.view.main

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import testing.visibleTexts
import testing.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.platform.client.app.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun showsHomeContentCategoriesAndTheErrorAndOpensTheDrawerToContinueShopping() {
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(context, "Your session expired", null)).setup()
        val activity = controller.get()
        // Re-read on each call because the drawer fragment may be attached or replaced after
        // setup.
        val drawerMenu = { activity.supportFragmentManager.findFragmentById(R.id.activity_main_drawer_menu_container)!!.requireView() }
        // Covers texts that appear in the main window and in the drawer fragment.
        val texts = { activity.window.decorView.visibleTexts() + drawerMenu().visibleTexts() }
        waitFor { texts().containsAll(listOf("Winter wellbeing\nVitamins and remedies for the cold months", "Vitamins", "Natural beauty")) }
        // The string passed to createIntent is shown on screen as the error.
        assertTrue(texts().contains("Your session expired"))

        val drawer = activity.findViewById<DrawerLayout>(R.id.activity_main_drawer_layout)
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
        // newIntent delivers the intent to the running activity, so the second flag must open the
        // drawer without a restart.
        controller.newIntent(MainActivity.createIntent(context, false, true))
        // nothing draws under Robolectric, so the drawer's slide is stepped by hand
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun asksToRateTheAppUntilTheUserSaysNotAgain() {
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context, false, false)).setup()
        // With the first flag false, no rate dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())

        // With the first flag true, the rate dialog must appear.
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context, true, false)).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button is the "not again" answer.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs any work the click posted, so the answer is stored before the next launch.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.reset()

        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(context, true, false)).setup()
        // The stored answer must stop the dialog even though the flag asks for it.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
