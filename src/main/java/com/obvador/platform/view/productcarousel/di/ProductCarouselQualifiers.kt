/*
 * Holds one fixed string naming the carousel adapter, so its registration and lookup use the same
 * key.
 */
package com.obvador.platform.view.productcarousel.di

object ProductCarouselQualifiers {
    fun adapterName() = "ProductCarousel Adapter"
}
