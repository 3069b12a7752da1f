package com.obvador.platform.core.ui

import androidx.fragment.app.Fragment

/**
 * Plain base of the app's fragments.
 */
open class CoreFragment : Fragment()
