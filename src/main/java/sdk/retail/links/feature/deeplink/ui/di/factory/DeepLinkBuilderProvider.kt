/*
 * Gives each activity a DeepLinkComponent built on it and on one injected navigator, so every
 * handler made this way queues onto that same navigator.
 */
package sdk.retail.links.feature.deeplink.ui.di.factory

import androidx.appcompat.app.AppCompatActivity
import sdk.retail.links.feature.deeplink.ui.di.DeepLinkComponent
import shop.mobile.app.platform.navigation.LinkNavigator
import javax.inject.Inject

/**
 * Builds the deep-link parts for an activity; they queue their screens on the activity's navigator.
 */
class DeepLinkBuilderProvider @Inject constructor(private val navigator: LinkNavigator) {

    fun create(activity: AppCompatActivity) = DeepLinkComponent(activity, navigator)
}
