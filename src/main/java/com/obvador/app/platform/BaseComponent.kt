/*
 * Lets the Dagger graph fill the application's Inject fields.
 */
package com.obvador.app.platform

/**
 * The platform side of the app's Dagger graph.
 */
interface BaseComponent {
    fun inject(application: PoqApplication)
}
