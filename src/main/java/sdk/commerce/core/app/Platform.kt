/*
 * A process-wide singleton whose name is always "android".
 */
package sdk.commerce.core.app

/**
 * The platform the app runs on, as the backend is told it.
 */
class Platform private constructor() {
    val name = "android"

    companion object {
        @JvmStatic
        val instance = Platform()
    }
}
