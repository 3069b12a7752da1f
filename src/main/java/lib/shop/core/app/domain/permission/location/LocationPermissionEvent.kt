/*
 * Two singleton outcomes that observers can cover with an exhaustive when.
 */
package lib.shop.core.app.domain.permission.location

/** Whether the app may use the device's location. */
sealed class LocationPermissionEvent {
    object Granted : LocationPermissionEvent()
    object Denied : LocationPermissionEvent()
}
