package sdk.commerce.core.app.data.remote.config

/**
 * The app's settings that requests carry: its id on the backend.
 */
class Settings(val appId: Int)
