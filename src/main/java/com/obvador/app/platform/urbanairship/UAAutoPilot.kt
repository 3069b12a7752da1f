package com.obvador.app.platform.urbanairship

import com.urbanairship.Autopilot
import com.urbanairship.UAirship

/**
 * Applies the Urban Airship settings when Urban Airship is ready.
 */
class UAAutoPilot : Autopilot() {

    /**
     * Settings are read and applied only once Airship is ready, using the application context.
     */
    override fun onAirshipReady(airship: UAirship) {
        val context = UAirship.getApplicationContext()

        val uaSettings = UASettingsProvider(context).readSettings()
        UASettingsHandler(context).applySettings(uaSettings)
    }
}
