package com.obvador.app.platform.view.main.onboarding.model

import com.obvador.app.platform.mapper.ErrorStringMapper
import sdk.retail.client.core.domain.common.StoryDetailFragment
import java.io.Serializable

/** An onboarding page as the pager shows it; the colour is "#RRGGBB" or empty. */
class OnboardingPage(val title: String, val text: String, val imageUrl: String, val backgroundColor: String) : Serializable

class OnboardingPageMapper : ErrorStringMapper<List<OnboardingPage>, List<StoryDetailFragment>> {
    override fun map(from: List<StoryDetailFragment>) = from.map { OnboardingPage(it.title, it.text, it.imageUrl, it.backgroundColor) }
}
