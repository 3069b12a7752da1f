/*
 * Walks ContextWrapper chains to find the lifecycle owner or FragmentActivity behind a view's
 * context, and from there the fragment currently shown. It also tints drawables and converts dp to
 * pixels. The lookups throw instead of returning null, except findFragment, which returns null
 * when no navigation fragment is set.
 */
package com.obvador.platform.core.ui

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Finds what a view's context belongs to: its lifecycle owner, its activity, the activity's current fragment.
 */
object ContextHelper {

    /**
     * The first [LifecycleOwner] found by unwrapping [context]; throws if there is none.
     */
    @JvmStatic
    fun getLifecycleOwner(context: Context): LifecycleOwner {
        var current: Context? = context
        while (current != null) {
            if (current is LifecycleOwner) return current
            // A context that is not a wrapper ends the walk. For example, a ContextThemeWrapper
            // around an activity yields the activity on the second step.
            current = (current as? ContextWrapper)?.baseContext
        }
        throw IllegalStateException("$context has no lifecycle owner")
    }

    @JvmStatic
    fun getLifecycle(context: Context): Lifecycle = getLifecycleOwner(context).lifecycle

    /**
     * The activity hosting [context]; throws if there is none.
     */
    @JvmStatic
    fun getActivity(context: Context): FragmentActivity {
        var current: Context? = context
        while (current != null) {
            if (current is FragmentActivity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        throw IllegalStateException("$context has no activity")
    }

    /**
     * The activity's primary navigation fragment (the current one of a navigation host), or null.
     */
    @JvmStatic
    fun findFragment(context: Context): Fragment? {
        // getActivity throws first when the context has no activity behind it.
        val host = getActivity(context).supportFragmentManager.primaryNavigationFragment ?: return null
        // Prefers the host's own primary child, such as a navigation host's current page, and
        // falls back to the host itself.
        return host.childFragmentManager.primaryNavigationFragment ?: host
    }

    /**
     * A mutated copy of the drawable, tinted with the colour.
     */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable {
        // mutate keeps the tint from spreading to other drawables loaded from the same resource.
        // The !! throws if the resource cannot be loaded.
        val tinted = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable)!!.mutate())
        DrawableCompat.setTint(tinted, ContextCompat.getColor(context, color))
        return tinted
    }
}

/**
 * Multiplies by the screen density; for example, 8 dp at density 2.75 gives 22 px.
 */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
