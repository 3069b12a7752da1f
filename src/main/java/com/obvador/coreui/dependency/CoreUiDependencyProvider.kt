package com.obvador.coreui.dependency

import com.obvador.app.platform.presentation.system.CustomSnackBar
import javax.inject.Inject

/**
 * The shared UI pieces a screen hands to its views.
 */
class CoreUiDependencyProvider @Inject constructor(val customSnackBar: CustomSnackBar)
