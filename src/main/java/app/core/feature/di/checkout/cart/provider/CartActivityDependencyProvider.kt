/*
 * Supplies the cart screen's fragment and a helper for confirmation dialogs, both built from its
 * activity.
 */
package app.core.feature.di.checkout.cart.provider

import androidx.appcompat.app.AppCompatActivity
import app.core.R
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.platform.view.checkout.cart.ui.CartFragment
import com.obvador.platform.view.checkout.cart.ui.PoqCartFragment

/**
 * Asks to confirm an action; cancelling does nothing.
 */
class DialogPresenter(private val activity: AppCompatActivity) {
    /**
     * Builds a new dialog on each call; the cancel label becomes the negative button, which has no
     * listener and only closes the dialog.
     */
    fun showConfirmationDialog(title: String, message: String, actionLabel: String, cancelLabel: String, action: () -> Unit) =
        CustomDialog(activity).show(title, message, actionLabel, cancelLabel, action)
}

/**
 * The cart screen's parts: its fragment (the one the fragment manager restored, after recreation) and dialogs.
 */
class CartActivityDependencyProvider(private val activity: AppCompatActivity) {

    /**
     * Reuses the fragment already in fragment_container, so a recreated activity does not add a
     * second one. The cast gives null only for an empty container; a fragment of another type
     * there makes it throw.
     */
    fun createCartFragment(): CartFragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CartFragment? ?: PoqCartFragment()

    fun dialogPresenter() = DialogPresenter(activity)
}
