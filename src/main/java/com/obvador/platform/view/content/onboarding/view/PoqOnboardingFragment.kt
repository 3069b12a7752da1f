/*
 * Inflates the onboarding layout without attaching it to the container, calls release on the
 * onboarding view inside it, and returns the layout as the fragment's view.
 */
package com.obvador.platform.view.content.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvador.platform.view.content.onboarding.R

/**
 * A fragment displaying the onboarding view
 */
open class PoqOnboardingFragment : OnboardingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_new_onboarding, container, false).also {
            // Skipped when the layout has no view with this id.
            it.findViewById<BaseOnboardingView>(R.id.onboarding_view)?.release()
        }
}
