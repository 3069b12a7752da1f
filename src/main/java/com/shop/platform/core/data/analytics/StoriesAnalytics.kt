/*
 * Records story interactions by writing one info line per event under the tag StoriesAnalytics.
 * Each method only formats its arguments into a message and returns the result of Log.i.
 */
package com.shop.platform.core.data.analytics

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the stories' events to the log.
 */
class StoriesAnalytics @Inject constructor() {
    fun trackStoryAutoOpened(groupTitle: String) = log("auto opened $groupTitle")
    fun trackStoryOpened(groupTitle: String) = log("opened $groupTitle")
    /**
     * From here on, every message has the shape "word group / story", with only the leading word
     * telling the actions apart, e.g. "video Summer / Look 2".
     */
    fun trackDismiss(groupTitle: String, storyName: String) = log("dismissed $groupTitle / $storyName")
    fun trackCategorySwipe(groupTitle: String, storyName: String) = log("category $groupTitle / $storyName")
    fun trackProductSwipe(groupTitle: String, storyName: String) = log("product $groupTitle / $storyName")
    fun trackProductListSwipe(groupTitle: String, storyName: String) = log("product list $groupTitle / $storyName")
    fun trackWebLinkSwipe(groupTitle: String, storyName: String) = log("web link $groupTitle / $storyName")
    fun trackVideoSwipe(groupTitle: String, storyName: String) = log("video $groupTitle / $storyName")

    private fun log(message: String) = Log.i("StoriesAnalytics", message)
}
