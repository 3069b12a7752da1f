/*
 * Feeds onboarding pages to a view pager and fills a shared image cache for them. The adapter
 * makes one fragment per page when the pager asks for it, and only the current fragment is
 * resumed. The preloader fetches each page's image on one background thread and stores the decoded
 * bitmap under its URL. image() reads from that cache, so a page that asks before its fetch
 * finishes gets null.
 */
package com.obvador.app.platform.view.main.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obvador.app.platform.view.main.onboarding.model.OnboardingPage
import sdk.retail.client.core.ui.onboarding.OnboardingPageFragment
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** One page fragment per onboarding page. */
class OnboardingPagerAdapter(fragmentManager: FragmentManager, private val pages: List<OnboardingPage>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = pages.size

    /**
     * A new fragment is built from the page on every call; the state pager keeps saved state, not
     * the fragment instances.
     */
    override fun getItem(position: Int) = OnboardingPageFragment.newInstance(pages[position])
}

/**
 * Fetches the pages' images ahead of their pages, which show them from here once fetched.
 */
class OnboardingPagePreloader {

    fun preload(context: Context, pages: List<OnboardingPage>) = pages.forEach { page ->
        LOADER.execute {
            // A failed download or an undecodable stream gives null, so nothing is stored and
            // image() keeps returning null for that URL.
            runCatching { URL(page.imageUrl).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()?.let { IMAGES[page.imageUrl] = it }
        }
    }

    companion object {
        /**
         * One thread for all pages, so images are fetched one after another in list order.
         */
        private val LOADER = Executors.newSingleThreadExecutor()
        private val IMAGES = ConcurrentHashMap<String, Bitmap>()

        fun image(url: String): Bitmap? = IMAGES[url]
    }
}
