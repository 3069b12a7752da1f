/*
 * Keeps one flag in the private "onboarding" preferences file: complete() sets it and
 * isCompleted() reads it.
 */
package sdk.retail.client.core.domain.usecase.settings

import android.app.Application
import android.content.Context
import javax.inject.Inject

/**
 * Whether the user has been through the onboarding.
 */
class CompletionUseCase @Inject constructor(private val application: Application) {

    /**
     * A getter, so the preferences are looked up from the application on every access.
     */
    private val preferences get() = application.getSharedPreferences("onboarding", Context.MODE_PRIVATE)

    fun complete() {
        preferences.edit().putBoolean(KEY_COMPLETED, true).apply()
    }

    /**
     * False until complete() has been called; calling complete() again changes nothing.
     */
    fun isCompleted(): Boolean = preferences.getBoolean(KEY_COMPLETED, false)

    private companion object {
        const val KEY_COMPLETED = "completed"
    }
}
