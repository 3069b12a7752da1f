/*
 * Builds the app's dependency graph when the base application asks for it: the security key is
 * registered first, then the client Koin modules are loaded, and a Dagger component is built
 * around this application. The companion object hands that shared component out typed as
 * ClientComponent.
 */
package com.obvador.app.client

import com.obvador.app.client.di.component.ClientComponent
import com.obvador.app.client.injection.clientModules
import com.obvador.app.platform.BaseComponent
import com.obvador.app.platform.PoqApplication
import com.obvador.app.platform.data.network.security.SecurityKeyStore
import org.koin.core.context.loadKoinModules

/**
 * Application class
 */
class HnBApplication : PoqApplication() {
    protected override fun createBaseComponent(): BaseComponent {
        initSecurity()
        loadKoinModules(clientModules())
        val baseComponentBuilder = DaggerHnBApplicationComponent.builder()
        baseComponentBuilder.application(this)
        return baseComponentBuilder.build()
    }

    private fun initSecurity() {
        SecurityKeyStore.setKey("SECURITY_KEY_PLACEHOLDER".toByteArray())
    }

    companion object {
        /**
         * Gets the app component
         *
         * @return the hnb application component
         */
        @JvmStatic
        val appComponent: ClientComponent
            get() {
                // Throws ClassCastException if baseComponent holds anything other than an
                // HnBApplicationComponent.
                return PoqApplication.baseComponent as HnBApplicationComponent
            }
    }

}
