/*
 * Lists what a cart view asks its host for: the view model that holds the cart, the rows' adapter
 * with any view holder type, and the snack bar and dialog it shows messages with.
 */
package app.base.checkout.presentation.cart.view.provider

import app.base.checkout.presentation.cart.view.adapter.CartAdapter
import app.base.checkout.presentation.cart.view.viewmodel.CartViewModel
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.app.platform.presentation.system.CustomSnackBar

/**
 * What a cart view is built from.
 */
interface CartPresentationDependencyProvider {
    fun provideCartViewModel(): CartViewModel
    fun provideAdapter(): CartAdapter<Any, *>
    fun provideCustomSnackBar(): CustomSnackBar
    fun provideCustomDialog(): CustomDialog
}
