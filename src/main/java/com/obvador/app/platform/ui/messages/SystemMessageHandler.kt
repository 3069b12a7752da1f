package com.obvador.app.platform.ui.messages

import android.view.View
import com.obvador.app.platform.presentation.system.CustomSnackBar

/**
 * Shows system messages from the layouts it is bound to.
 */
class SystemMessageHandler(private val customSnackBar: CustomSnackBar) {

    fun showMessage(view: View, message: String) = customSnackBar.show(view, message)
}
