package com.obvador.app.client

import com.obvador.app.platform.PoqApplication
import com.obvador.app.platform.R
import com.obvador.app.platform.model.PoqAppCloudSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HnBApplicationTest {

    @Test
    fun startsWithItsGraphsAndTheServedSettings() {
        assertTrue(RuntimeEnvironment.getApplication() is HnBApplication)
        assertTrue(HnBApplication.appComponent is HnBApplicationComponent)
        assertNotNull(KoinContextHandler.get().get<Retrofit>())
        assertTrue(PoqApplication.settingsLoading.blockingAwait(10, TimeUnit.SECONDS))
        assertEquals("body { font-family: sans-serif; }", PoqAppCloudSettings.getInstance().getString(R.string.mobileCSS))
    }
}
