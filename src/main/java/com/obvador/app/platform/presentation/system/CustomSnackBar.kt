/*
 * Shows a Snackbar on the given view; @JvmOverloads gives Java callers a two-argument form that
 * uses LENGTH_LONG.
 */
package com.obvador.app.platform.presentation.system

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows short messages at the bottom of a screen.
 */
open class CustomSnackBar {

    @JvmOverloads
    fun show(view: View, message: String, duration: Int = Snackbar.LENGTH_LONG) {
        Snackbar.make(view, message, duration).show()
    }
}
