/*
 * Shows a view, or hides it as GONE so it takes no layout space.
 */
package com.obvador.app.platform.extensions

import android.view.View

object ViewVisibility {
    @JvmStatic
    fun visible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
