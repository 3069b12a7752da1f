package com.obvador.app.platform.urbanairship

/**
 * Represents the configuration for Urban Airship Push Notifications
 */
data class UAConfiguration(
        val excludedCountries: List<String> = emptyList(),
        val useTagging: Boolean = false
)
