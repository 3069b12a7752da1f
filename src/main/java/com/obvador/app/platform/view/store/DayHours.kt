/*
 * Holds one day's opening and closing times, flagged when it is today, and builds the azure
 * default Google Maps marker used as a store's pin.
 */
package com.obvador.app.platform.view.store

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/** One day's opening hours, and whether it is today. */
class DayHours(val open: String, val close: String, val isToday: Boolean)

/** The store's pin on the map. */
object StoreMarkerIcon {
    @JvmStatic
    fun create(): BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)
}
