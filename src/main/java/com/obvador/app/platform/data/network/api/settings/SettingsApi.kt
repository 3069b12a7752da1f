/*
 * Fetches the backend's settings as a flat map of names to strings.
 */
package com.obvador.app.platform.data.network.api.settings

import io.reactivex.Single
import retrofit2.http.GET

interface SettingsApi {
    @GET("settings")
    fun getSettings(): Single<Map<String, String>>
}
