package sdk.retail.client.core.domain.common

/** An onboarding page as the backend describes it. */
class OnboardingPageData(val title: String = "", val text: String = "", val imageUrl: String = "", val backgroundColor: String = "")
