/*
 * Plays stories for two locally built groups. The first group auto-plays a short first slide and
 * then holds on long slides that carry web and video actions. The second group carries category
 * and product actions whose results load from the backend into bottom sheets. Each navigation
 * waits for storyReady before acting, and segments reads every progress bar's value. next taps the
 * forward area, act clicks a view by its shown text, and sheet takes the newest DialogFragment.
 * The tests also check that viewed groups are stored in the "stories" preferences and that closing
 * returns the group index.
 */
package com.obvador.app.platform.view.stories

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.obvador.app.platform.view.page.PoqWebViewActivity
import com.shop.platform.core.R
import com.shop.platform.core.data.stories.model.Story
import com.shop.platform.core.data.stories.model.StoryGroup
import com.shop.platform.core.data.stories.model.StorySlide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import testing.viewWithText
import testing.visibleTexts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class StoriesActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Story images come from the test backend, whose base URL arrives as a system property. The
     * concatenation assumes that URL ends with a slash.
     */
    private val image = "${System.getProperty("backend.url")}images/story.png"

    /**
     * 300 ms lets the first slide finish on its own, while 600000 ms keeps the action slides from
     * advancing during a test. The second group sets no durations.
     */
    private val groups = arrayListOf(
        StoryGroup("spring", "Spring", image, true, listOf(
            Story("Hello", "Default", image, durationMillis = 300),
            Story("About", "Weblink", image, "Read more", webLink = "https://shop.example/about", durationMillis = 600_000),
            Story("Clip", "Video", image, "Watch", videoUrl = "https://shop.example/clip.mp4", durationMillis = 600_000))),
        StoryGroup("shop", "Shop", image, false, listOf(
            Story("Beauty", "Category", image, "See all", categoryId = 30),
            Story("Oil", "Product", image, "Buy", products = listOf(StorySlide(301, "Rose Face Oil"))),
            Story("Butters", "Product", image, "Compare", products = listOf(StorySlide(302, "Shea Body Butter"), StorySlide(303, "Shea Body Butter Cocoa"))))))

    private fun open(group: Int): StoriesActivity {
        val activity = Robolectric.buildActivity(StoriesActivity::class.java, StoriesActivity.newIntent(app, groups, group)).setup().get()
        // storyReady must be true before segments or action buttons are used.
        waitFor { activity.storyReady }
        return activity
    }

    private fun StoriesActivity.segments() =
        findViewById<LinearLayout>(R.id.activity_stories_progress_indicator_container).let { c -> (0 until c.childCount).map { (c.getChildAt(it) as ProgressBar).progress } }

    private fun StoriesActivity.next() {
        findViewById<android.view.View>(R.id.activity_stories_go_forward_view).performClick()
        waitFor { storyReady }
    }

    private fun StoriesActivity.act(text: String) = window.decorView.viewWithText(text).performClick()

    private fun StoriesActivity.sheet() = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

    @Test
    fun autoPlayAdvancesTheProgressAndTheGroupsAreMarkedViewed() {
        val activity = open(0)
        // There is one progress segment per story in group 0.
        assertEquals(3, activity.segments().size)
        // Action labels are shown in upper case. Seeing READ MORE means auto-play has moved from
        // the first story to the second.
        waitFor { activity.window.decorView.visibleTexts().contains("READ MORE") }
        // The finished first story leaves its bar at 1000.
        assertEquals(1000, activity.segments()[0])
        // Two taps from the second story pass the third and enter the next group, whose title
        // "Shop" is then shown.
        activity.next()
        activity.next()
        assertTrue(activity.window.decorView.visibleTexts().contains("Shop"))
        val viewed = app.getSharedPreferences("stories", Context.MODE_PRIVATE)
        // Both groups are recorded as viewed in private preferences keyed by group id.
        assertTrue(viewed.getBoolean("spring", false) && viewed.getBoolean("shop", false))
    }

    @Test
    fun theWebLinkAndVideoActionsOpenTheirPages() {
        val activity = open(0)
        activity.next()
        // The web link opens the web view activity with the link in its "url" extra.
        activity.act("READ MORE")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(PoqWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://shop.example/about", web.getStringExtra("url"))
        activity.next()
        activity.act("WATCH")
        val video = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("video/*", video.type)
    }

    @Test
    fun categoryAndProductActionsLoadListingsAndDetailsFromTheBackend() {
        val activity = open(1)
        // SEE ALL opens a sheet that lists category 30 products from the backend, and the wait
        // ends once the cocoa butter appears.
        activity.act("SEE ALL")
        waitFor { activity.window.decorView.rootView.let { activity.sheet().view?.visibleTexts().orEmpty().contains("Shea Body Butter Cocoa") } }
        // Tapping a listed product opens a detail sheet on top, which must show its title with the
        // £12.50 price.
        activity.sheet().view!!.viewWithText("Rose Face Oil").performClick()
        waitFor { activity.sheet().view?.visibleTexts().orEmpty().any { it.startsWith("Rose Face Oil") && it.contains("£12.50") } }
        // The first dismiss closes the detail sheet, after which storyFragmentDetail is null. The
        // second dismiss closes the listing.
        activity.sheet().dismiss()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(activity.storyFragmentDetail)
        activity.sheet().dismiss()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        activity.next()
        // A one-product story opens its detail straight away.
        activity.act("BUY")
        waitFor { activity.sheet().view?.visibleTexts().orEmpty().any { it.startsWith("Rose Face Oil") } }
        activity.sheet().dismiss()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.next()
        // A two-product story lists both products in one sheet.
        activity.act("COMPARE")
        waitFor { activity.sheet().view?.visibleTexts().orEmpty().containsAll(listOf("Shea Body Butter", "Shea Body Butter Cocoa")) }
    }

    @Test
    fun closingReturnsTheGroupIndex() {
        val activity = open(1)
        // Close sets RESULT_OK with the opened group index 1 in "currentStoryPosition" and
        // finishes the screen.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.activity_stories_close_action_button))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("currentStoryPosition", -1))
        assertTrue(activity.isFinishing)
    }
}
