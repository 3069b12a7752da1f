/*
 * Shows a dialog that offers clearing the current facet's values or every filter. The choice is
 * passed to the host activity, which does the clearing.
 */
package com.obvador.app.platform.view.product.filtersStatic

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obvador.resources.R

/**
 * Asks whether to clear the shown facet's selection or every filter; the host activity does it.
 */
class ClearStaticFiltersDialogFragment : DialogFragment() {

    interface StaticFilterClearListener {
        fun clearCurrentList()
        fun clearAllFilters()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity must implement the listener; any other host fails the cast when the
        // dialog is created.
        val listener = requireActivity() as StaticFilterClearListener
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_clear_filters)
            .setItems(arrayOf(getString(R.string.action_clear_current_filter), getString(R.string.action_clear_all_filters))) { _, which ->
                if (which == 0) listener.clearCurrentList() else listener.clearAllFilters()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .create()
    }
}
