/*
 * Turns push notifications on or off, and sets tags, by the country of the first configured
 * locale: with excluded countries "GB" and "IE", a device in GB has notifications turned off. Tags
 * are replaced as a whole, so turning tagging off clears any earlier tags.
 */
package com.obvador.app.platform.urbanairship

import android.content.Context
import com.urbanairship.UAirship

/**
 * Applies the push configuration: notifications only outside the excluded countries, and the country as a tag
 * when tagging is on.
 */
class UASettingsHandler(private val context: Context) {

    fun applySettings(settings: UAConfiguration) {
        val country = context.resources.configuration.locales[0].country
        val pushManager = UAirship.shared().pushManager
        pushManager.userNotificationsEnabled = country !in settings.excludedCountries
        pushManager.tags = if (settings.useTagging) setOf(country) else emptySet()
    }
}
