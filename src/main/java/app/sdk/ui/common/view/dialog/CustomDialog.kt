/*
 * Builds and shows an AlertDialog in one call; the second overload has no negative button and
 * accepts a null action.
 */
package app.sdk.ui.common.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * An alert whose positive button runs an action and whose optional negative button only dismisses it.
 */
class CustomDialog(private val context: Context) {

    fun show(title: String, message: String, positiveText: String, negativeText: String? = null, onPositive: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
            .apply { if (negativeText != null) setNegativeButton(negativeText, null) }
            .show()
    }

    fun show(headLine: String, description: String, actionTitle: String, listener: (() -> Unit)?) =
        show(headLine, description, actionTitle, null, listener ?: {})
}
