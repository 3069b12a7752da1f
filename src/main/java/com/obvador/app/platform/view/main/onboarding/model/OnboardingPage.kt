/*
 * Holds the onboarding page model and maps the SDK's page data onto it, one page per entry, in the
 * same order, with every field copied unchanged.
 */
package com.obvador.app.platform.view.main.onboarding.model

import com.obvador.app.platform.mapper.Mapper
import sdk.retail.client.core.domain.common.OnboardingPageData
import java.io.Serializable

/** An onboarding page as the pager shows it; the colour is "#RRGGBB" or empty. */
class OnboardingPage(val title: String, val text: String, val imageUrl: String, val backgroundColor: String) : Serializable

class OnboardingPageMapper : Mapper<List<OnboardingPage>, List<OnboardingPageData>> {
    override fun map(from: List<OnboardingPageData>) = from.map { OnboardingPage(it.title, it.text, it.imageUrl, it.backgroundColor) }
}
