/*
 * Builds a UAConfiguration from the cloud settings, initialising them with the context on every
 * read. The excluded list is split on commas, trimmed and stripped of blanks, so " GB, IE,," gives
 * ["GB", "IE"].
 */
package com.obvador.app.platform.urbanairship

import android.content.Context
import com.obvador.app.platform.R
import com.obvador.app.platform.model.PoqAppCloudSettings

/**
 * Reads the push configuration from the cloud settings.
 */
class UASettingsProvider(private val context: Context) {

    fun readSettings(): UAConfiguration {
        val settings = PoqAppCloudSettings.getInstance().apply { init(context) }
        return UAConfiguration(
            excludedCountries = settings.getString(R.string.uaExcludedCountries).split(',').map { it.trim() }.filter { it.isNotEmpty() },
            useTagging = settings.getBoolean(R.string.uaUseTagging)
        )
    }
}
