/*
 * Shows one size dialog at a time and reports the tapped size's position back to a listener.
 */
package com.obvador.app.platform.view.product.size

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.obvador.app.platform.R

interface SizeSelectedListener {
    fun onSizeSelected(position: Int)
}

/**
 * Asks for one of a product's sizes and reports the chosen position.
 */
class ProductSizeDialog(private val activity: Activity) {

    private var dialog: AlertDialog? = null

    fun show(sizes: List<*>, listener: SizeSelectedListener) {
        // Dismisses any dialog still showing, so only one is ever open.
        clear()
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.title_select_size)
            .setItems(sizes.map { it.toString() }.toTypedArray()) { _, position -> listener.onSizeSelected(position) }
            .show()
    }

    fun clear() {
        dialog?.dismiss()
        dialog = null
    }
}
