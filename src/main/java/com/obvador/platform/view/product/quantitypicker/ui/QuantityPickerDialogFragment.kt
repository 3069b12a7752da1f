/*
 * Shows a dialog where the user picks a quantity from 1 up to a maximum given in the navigation
 * arguments, starting at a given value. onCreateDialog inflates the layout and wraps it in an
 * AlertDialog, then binds the views, sets up the picker and attaches listeners, in that order. The
 * later two steps read the lateinit fields that bindViews fills. Confirming fetches a Koin
 * callback by name, built with the hosting activity, passes it the picked value and closes the
 * dialog. The negative button only closes it.
 */
package com.obvador.platform.view.product.quantitypicker.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.obvador.platform.view.product.resources.R
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Dialog to select the quantity of a product.
 */
open class QuantityPickerDialogFragment : DialogFragment() {

    /**
     * View containing a range for selection quantity.
     */
    private lateinit var numberPicker: NumberPicker

    /**
     * View to apply positive option.
     */
    private lateinit var positiveButton: Button

    /**
     * View to cancel the process.
     */
    private lateinit var negativeButton: Button

    /**
     * Args for [QuantityPickerDialogFragment].
     */
    private val args: QuantityPickerDialogFragmentArgs by navArgs()

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertBuilder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity())
        val view: View =
            requireActivity().layoutInflater.inflate(R.layout.quantity_picker_dialog, null)

        alertBuilder.setView(view)

        val alertDialog: AlertDialog = alertBuilder.create()
        // Tapping outside cancels the dialog without invoking the quantity callback.
        alertDialog.setCanceledOnTouchOutside(true)

        // Must come before setupNumberPicker and setClickListeners, because both read the lateinit
        // views and would throw if these were not yet assigned.
        bindViews(view)
        setupNumberPicker()
        setClickListeners()

        return alertDialog
    }

    /**
     * Configuration of click listeners.
     */
    private fun setClickListeners() {
        positiveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The callback is resolved on each click, with the current activity supplied as
                // its parameter.
                val callback: (Int) -> Unit = get(named("quantityPickerCallbackName")) {
                    parametersOf(requireActivity())
                }
                callback(numberPicker.value)
                dismiss()
            }
        })
        negativeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    /**
     * Configuration of [NumberPicker].
     */
    private fun setupNumberPicker() {
        numberPicker.minValue = 1
        numberPicker.maxValue = args.maxValue
        numberPicker.value = args.value
        // Stops the wheel from wrapping, so with maxValue 5, scrolling past 5 stays at 5 instead
        // of returning to 1.
        numberPicker.wrapSelectorWheel = false
    }

    /**
     * View binding to access them from the layout.
     *
     * @param view current view.
     */
    private fun bindViews(view: View) {
        numberPicker = view.findViewById(R.id.number_picker)
        positiveButton = view.findViewById(R.id.positive_button)
        negativeButton = view.findViewById(R.id.negative_button)
    }
}
