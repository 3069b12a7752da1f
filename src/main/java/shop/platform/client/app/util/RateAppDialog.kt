/*
 * Builds an AlertDialog with three buttons. Rate opens the market details URI for this app's
 * package, later only dismisses, and the negative button stores true under RateAppUseCase's key in
 * its preference file.
 */
package shop.platform.client.app.util

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import shop.platform.client.app.R
import shop.platform.client.app.domain.rateapp.usecase.RateAppUseCase

/**
 * Asks the user to rate the app; "don't show again" is recorded where RateAppUseCase reads it.
 */
class RateAppDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(R.string.title_rate_app)
            .setMessage(R.string.message_rate_app)
            .setPositiveButton(R.string.action_rate_app) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            }
            .setNeutralButton(R.string.action_later, null)
            .setNegativeButton(R.string.action_do_not_show_again) { _, _ ->
                RateAppUseCase.preferences(context).edit().putBoolean(RateAppUseCase.KEY_DO_NOT_SHOW_AGAIN, true).apply()
            }
            .create()
    }
}
