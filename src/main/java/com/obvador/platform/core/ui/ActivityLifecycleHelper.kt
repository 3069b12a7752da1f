/*
 * Tracks live activities in creation order and applies shared action bar setup, up-arrow tinting
 * and close transitions. The tracking list stays correct only if every activity reports both its
 * creation and its destruction.
 */
package com.obvador.platform.core.ui

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Shared steps of the activities' lifecycles and action bars.
 */
object ActivityLifecycleHelper {

    /**
     * The activities created and not yet destroyed, oldest first.
     */
    @JvmStatic
    val activities = mutableListOf<Activity>()

    @JvmStatic
    fun onActivityCreated(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Turns on home-as-up and keeps the title.
     */
    @JvmStatic
    fun setUp(activity: AppCompatActivity) {
        // Does nothing when the activity has no support action bar.
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
    }

    /**
     * Tints the up indicator of the action bar.
     */
    @JvmStatic
    fun setUpToolbarTint(activity: AppCompatActivity, @ColorRes color: Int) {
        // Uses AppCompat's stock back arrow, tinted through ContextHelper on a mutated copy, so
        // other users of that drawable are not recoloured.
        activity.supportActionBar?.setHomeAsUpIndicator(
            ContextHelper.getTintedDrawable(activity, androidx.appcompat.R.drawable.abc_ic_ab_back_material, color)
        )
    }

    /**
     * Closes the activity with a fade instead of the default slide.
     */
    @JvmStatic
    fun applyCloseTransition(activity: Activity) {
        // No enter animation, and the closing activity fades out. This takes effect only when
        // called right after finish or startActivity.
        activity.overridePendingTransition(0, android.R.anim.fade_out)
    }

    /**
     * The title the action bar shows for the activity.
     */
    @JvmStatic
    fun actionBarTitle(activity: Activity): CharSequence = activity.title
}
