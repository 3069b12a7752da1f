/*
 * Writes onboarding, store, story and lookbook events as info lines under the tag EventTracker.
 */
package sdk.retail.client.core.domain.analytics.event.custom

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the events to the log.
 */
class EventTracker @Inject constructor() {
    fun trackOnboarding(action: String) = Log.i("EventTracker", "onboarding $action")

    fun trackStoreEvent(action: String, storeName: String) = Log.i("EventTracker", "store $action: $storeName")

    fun trackStoryEvent(eventName: String, groupTitle: String, storyName: String) =
        Log.i("EventTracker", "story $eventName: $groupTitle / $storyName")

    /**
     * A null title prints as "null"; the page index goes into the message unchanged.
     */
    fun trackLookbook(title: String?, action: String, hotspotId: Int, hotspotTitle: String, pageIndex: Int) =
        Log.i("EventTracker", "lookbook $title: $action $hotspotId $hotspotTitle, page $pageIndex")
}
