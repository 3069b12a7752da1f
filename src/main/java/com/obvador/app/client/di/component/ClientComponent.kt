package com.obvador.app.client.di.component

/**
 * The client side of the app's Dagger graph.
 */
interface ClientComponent
