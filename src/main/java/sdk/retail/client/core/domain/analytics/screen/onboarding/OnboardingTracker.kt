/*
 * Writes one fixed info line under the tag OnboardingTracker when onboarding is completed.
 */
package sdk.retail.client.core.domain.analytics.screen.onboarding

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes the screen's events to the log.
 */
class OnboardingTracker @Inject constructor() {
    fun trackCompleted() = Log.i("OnboardingTracker", "onboarding completed")
}
