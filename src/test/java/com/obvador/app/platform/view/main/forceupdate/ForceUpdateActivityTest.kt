/*
 * Tests ForceUpdateActivity: its image is loaded into the view's first child with centre-crop
 * scaling, the button opens the app's market listing by package name, and the screen stays open
 * afterwards so the user cannot move past it.
 */
package com.obvador.app.platform.view.main.forceupdate

import android.content.Intent
import android.widget.ImageView
import com.obvador.app.platform.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ForceUpdateActivityTest {

    @Test
    fun showsTheUpdateImageAndOpensTheStoreListing() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ForceUpdateActivity::class.java, ForceUpdateActivity.createIntent(app)).setup().get()
        // The id names a container, and the image is its first child.
        val image = activity.findViewById<android.view.ViewGroup>(R.id.activity_force_update_progress_image_view).getChildAt(0) as ImageView
        waitFor { image.drawable != null }
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.scaleType)

        activity.findViewById<android.view.View>(R.id.activity_force_update_button).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        // Opening the store must not finish the screen.
        assertFalse(activity.isFinishing)
    }
}
