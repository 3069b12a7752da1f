/*
 * Supplies the web checkout screen's parts: the activity provider gives its fragment, and the
 * presentation interface lists what that fragment asks for.
 */
package app.sdk.feature.presentation.checkout.webcheckout.di

import androidx.appcompat.app.AppCompatActivity
import app.core.R
import app.sdk.feature.presentation.checkout.webcheckout.navigation.WebCheckoutNavigator
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutViewModel
import app.sdk.feature.presentation.checkout.webcheckout.webview.WebCheckoutWebViewController
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.platform.view.checkout.webcheckout.ui.PoqWebCheckoutFragment
import com.obvador.platform.view.checkout.webcheckout.ui.WebCheckoutFragment

/**
 * The web checkout screen's fragment: the one the fragment manager restored, after recreation.
 */
class WebCheckoutActivityDependencyProvider(private val activity: AppCompatActivity) {
    /**
     * Returns the fragment already in fragment_container, or a new default one when the container
     * is empty. A fragment of another type there makes the nullable cast throw ClassCastException.
     */
    fun provideWebCheckoutFragment(): WebCheckoutFragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebCheckoutFragment? ?: PoqWebCheckoutFragment()
}

/**
 * What a web checkout view is built from.
 */
interface WebCheckoutPresentationDependencyProvider {
    /**
     * The controller reports page events to this WebCheckoutViewModel, and the navigator finishes
     * the activity.
     */
    fun provideViewModel(): WebCheckoutViewModel
    fun provideWebViewController(): WebCheckoutWebViewController
    fun provideCustomDialog(): CustomDialog
    fun provideNavigator(): WebCheckoutNavigator
}
