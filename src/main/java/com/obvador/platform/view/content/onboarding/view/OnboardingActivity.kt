/*
 * Hosts the onboarding flow: onCreate sets the layout containing the nav host fragment, then gives
 * that host's controller the onboarding navigation graph. createIntent builds the explicit intent
 * that opens this activity.
 */
package com.obvador.platform.view.content.onboarding.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.view.content.onboarding.R

/**
 * Activity lanching the OnBoarding Section
 */
open class OnboardingActivity : BaseActivity() {
    /**
     * Resolved lazily because the nav host only exists after setContentView, so it must not be
     * read earlier in onCreate.
     */
    private val navController: NavController by lazy { findNavController(R.id.my_nav_host_fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_onboarding)
        navController.setGraph(R.navigation.onboarding_nav_graph)
    }

    companion object {

        /**
         * Creates an intent for starting a new Onboarding experience
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }
}
