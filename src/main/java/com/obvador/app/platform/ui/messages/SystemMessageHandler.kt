/*
 * Forwards each message to the injected CustomSnackBar, anchored at the view passed in and always
 * with its default long duration.
 */
package com.obvador.app.platform.ui.messages

import android.view.View
import com.obvador.app.platform.presentation.system.CustomSnackBar
import javax.inject.Inject

/**
 * Shows system messages from the layouts it is bound to.
 */
class SystemMessageHandler @Inject constructor(private val customSnackBar: CustomSnackBar) {

    fun showMessage(view: View, message: String) = customSnackBar.show(view, message)
}
