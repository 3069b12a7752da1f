/*
 * Checks that application startup finishes loading the cloud settings and exposes the value the
 * backend serves.
 */
package com.obvador.app.client

import com.obvador.app.platform.PoqApplication
import com.obvador.app.platform.R
import com.obvador.app.platform.model.PoqAppCloudSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HnBApplicationTest {

    @Test
    fun startsWithTheServedSettings() {
        // blockingAwait returns false if settingsLoading has not completed within ten seconds, so
        // the test fails instead of hanging.
        assertTrue(PoqApplication.settingsLoading.blockingAwait(10, TimeUnit.SECONDS))
        // The expected CSS must equal what the backend serves for the mobileCSS setting.
        assertEquals("body { font-family: sans-serif; }", PoqAppCloudSettings.getInstance().getString(R.string.mobileCSS))
    }
}
