/*
 * Defines the web checkout's view and fragment contracts and the fragment that joins them.
 * PoqWebCheckoutFragment inflates the layout, gives itself to the view as its dependency provider,
 * and adds the view as an observer of its view lifecycle. Home and back presses from the activity
 * are forwarded to the view.
 */
package com.obvador.platform.view.checkout.webcheckout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import app.sdk.feature.presentation.checkout.webcheckout.di.WebCheckoutPresentationDependencyProvider
import app.sdk.feature.presentation.checkout.webcheckout.navigation.WebCheckoutNavigator
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutViewModel
import app.sdk.feature.presentation.checkout.webcheckout.webview.WebCheckoutWebViewController
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.CoreFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * The web checkout as a view that its host drives.
 */
interface WebCheckoutView : DefaultLifecycleObserver {
    fun setUp(webCheckoutPresentationDependencyProvider: WebCheckoutPresentationDependencyProvider)
    fun onCloseRequested()
    fun onBackPressed()
}

/**
 * The web checkout screen's content, as its activity sees it.
 */
interface WebCheckoutFragment {
    fun onHomePressed()
    fun onBackPressed()
}

/**
 * Hosts the web checkout view; its view model lives with the fragment.
 */
internal class PoqWebCheckoutFragment : CoreFragment(), WebCheckoutFragment, WebCheckoutPresentationDependencyProvider {

    /**
     * Set in onCreateView; onHomePressed and onBackPressed throw if they are called before that.
     */
    private lateinit var webCheckoutView: WebCheckoutView
    /**
     * Looked up in Koin under the class-name qualifier, scoped to this fragment, and created on
     * first access.
     */
    private val viewModel by lazy {
        getViewModel(BaseViewModel::class, named(WebCheckoutViewModel::class.java.name), null) as WebCheckoutViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_webcheckout, container, false)
        // The layout must hold a PoqWebCheckoutView under this id, or the cast fails.
        webCheckoutView = view.findViewById<PoqWebCheckoutView>(R.id.web_checkout_view)
        webCheckoutView.setUp(this)
        viewLifecycleOwner.lifecycle.addObserver(webCheckoutView)
        return view
    }

    /**
     * Home maps to a close request, not to a back step.
     */
    override fun onHomePressed() = webCheckoutView.onCloseRequested()
    override fun onBackPressed() = webCheckoutView.onBackPressed()

    override fun provideViewModel() = viewModel
    /**
     * The controller and the navigator are built anew on each call; the controller shares the
     * fragment's view model.
     */
    override fun provideWebViewController() = WebCheckoutWebViewController(viewModel)
    override fun provideCustomDialog() = CustomDialog(requireContext())
    override fun provideNavigator() = WebCheckoutNavigator(requireActivity())
}
