/*
 * Keeps the current group and story positions and moves them one step at a time. Each move is
 * reported to the listener, which does the actual display.
 */
package com.obvador.app.platform.view.stories

import com.shop.platform.core.data.stories.model.StoryGroup

/**
 * Walks the stories of the groups in order: forward to the next story, then the next group, and the listener is told
 * to dismiss after the last; back to the previous story or group, or the first story starts over.
 */
class StoryPager(private val groups: List<StoryGroup>, private var group: Int, private val listener: StoryPagerListener) {

    interface StoryPagerListener {
        fun onStoryChanged(storyIndex: Int, auto: Boolean)
        fun onGroupChanged(groupIndex: Int, storyIndex: Int, auto: Boolean)
        fun resumePage(storyIndex: Int)
        fun dismiss()
    }

    /**
     * Every pager starts at the first story of the starting group.
     */
    private var story = 0

    fun goNext(auto: Boolean) = when {
        // The pre-increment hands the listener the new index. With three stories at index 1 it
        // moves to 2; at index 2 it falls through to the next group.
        story < groups[group].stories.size - 1 -> listener.onStoryChanged(++story, auto)
        group < groups.size - 1 -> {
            story = 0
            listener.onGroupChanged(++group, story, auto)
        }
        else -> listener.dismiss()
    }

    fun goBack() = when {
        story > 0 -> listener.onStoryChanged(--story, false)
        group > 0 -> {
            // Going back into the previous group lands on that group's last story.
            story = groups[--group].stories.size - 1
            listener.onGroupChanged(group, story, false)
        }
        else -> listener.resumePage(0)
    }
}
