/*
 * Reports the fine-location permission state as a single Granted or Denied event, once per
 * subscription.
 */
package lib.shop.core.app.domain.usecase.location

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import lib.shop.core.app.domain.permission.location.LocationPermissionEvent
import javax.inject.Inject

/** Tells whether the location permission is granted. */
class LocationEventsProvider @Inject constructor(private val application: Application) {

    /**
     * fromCallable checks at subscription time, so subscribing again reads the current state. Only
     * fine location counts: if just coarse location is granted, the result is Denied.
     */
    operator fun invoke(): Observable<LocationPermissionEvent> = Observable.fromCallable {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationPermissionEvent.Granted
        } else {
            LocationPermissionEvent.Denied
        }
    }
}
