/*
 * Gives the content screens a process-wide AppComponent that hands out ViewedStoriesStore objects
 * backed by the private "stories" preferences file.
 */
package com.shop.platform.core

import android.content.Context
import org.koin.core.context.KoinContextHandler

/** The story groups the shopper has seen, kept on the device. */
class ViewedStoriesStore(private val context: Context) {
    /**
     * The preferences are fetched on each use; Android returns the same instance for the same
     * name.
     */
    private val preferences get() = context.getSharedPreferences("stories", Context.MODE_PRIVATE)

    /**
     * Each group id becomes a key set to true; apply saves in the background.
     */
    fun markViewed(groupId: String) = preferences.edit().putBoolean(groupId, true).apply()
}

/**
 * The app-wide parts the content screens share.
 */
class AppComponent private constructor() {
    /**
     * Each call builds a new store with the Context taken from the global Koin container, which
     * must already be started.
     */
    fun getViewedStoriesStore() = ViewedStoriesStore(KoinContextHandler.get().get())

    companion object {
        private val INSTANCE = AppComponent()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
