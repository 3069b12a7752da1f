/*
 * Turns a layout reference of any of three kinds into a real layout id, then inflates it with data
 * binding and attaches it to the parent.
 */
package com.obvador.platform.core.ui

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Inflates data binding layouts named directly, through a layout alias (`<item type="layout">`) or through a
 * theme attribute that names a layout.
 */
object BindingInflater {

    /**
     * Inflates the layout that [id] stands for into [parent] and returns its binding.
     */
    @JvmStatic
    fun inflate(parent: ViewGroup, id: Int): ViewDataBinding {
        val resources = parent.resources
        // Theme attributes are resolved against the parent's theme, so the same attribute can pick
        // a different layout for each theme.
        val layout = if (resources.getResourceTypeName(id) == "attr") {
            TypedValue().also { parent.context.theme.resolveAttribute(id, it, true) }.resourceId
        } else {
            resolveLayout(resources, id)
        }
        // attachToParent is true, so the root is added to parent at once.
        return DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, true)
    }

    /**
     * Maps a layout alias to the layout it names; a real layout id comes back unchanged.
     */
    @JvmStatic
    fun resolveLayout(res: Resources, id: Int): Int = TypedValue().also { res.getValue(id, it, true) }.resourceId
}

/**
 * The cast is unchecked, so asking for the wrong binding type fails only where the result is used.
 */
fun <T : ViewDataBinding> inflate(parent: ViewGroup, id: Int): T = BindingInflater.inflate(parent, id) as T
