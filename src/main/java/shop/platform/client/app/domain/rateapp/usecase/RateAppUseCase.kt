/*
 * Reads the do-not-show-again flag from the rate_app preference file. The companion exposes the
 * file and the key, so RateAppDialog writes the flag exactly where this reads it.
 */
package shop.platform.client.app.domain.rateapp.usecase

import android.app.Application
import android.content.Context
import javax.inject.Inject

/**
 * Tells whether the user chose not to be asked to rate the app again.
 */
class RateAppUseCase @Inject constructor(private val application: Application) {

    /**
     * Defaults to false, so a user who never answered the dialog reads as not having opted out.
     */
    fun execute(): Boolean = preferences(application).getBoolean(KEY_DO_NOT_SHOW_AGAIN, false)

    companion object {
        const val KEY_DO_NOT_SHOW_AGAIN = "rateAppDoNotShowAgain"

        fun preferences(context: Context) = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE)
    }
}
