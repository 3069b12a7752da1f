/*
 * Hosts the web checkout screen. It inflates a data-bound layout, drives a web view and an error
 * screen from a checkout view model, and routes close and back requests. setUp must run before
 * anything else, because it fills every lateinit field through injectDependencies and bindWebView.
 * After that, the model's LiveData streams reach the web view controller, the navigator and the
 * dialog, and the error screen's retry button loads the model again. Whether the model holds a
 * checkout session decides if close and back exit at once or ask the user first.
 */
package com.obvador.platform.view.checkout.webcheckout.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.obvador.domain.error.DeepLinkError
import app.sdk.feature.presentation.checkout.webcheckout.di.WebCheckoutPresentationDependencyProvider
import app.sdk.feature.presentation.checkout.webcheckout.navigation.WebCheckoutNavigator
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutViewModel
import app.sdk.feature.presentation.checkout.webcheckout.webview.WebCheckoutWebViewController
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe

internal open class PoqWebCheckoutView : FrameLayout, WebCheckoutView {

    /**
     * Inflated while the view is constructed, so it already exists when setUp runs; bindLayout
     * later gives it the view model and a lifecycle owner.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.webCheckoutViewLayout)

    protected lateinit var webCheckoutViewModel: WebCheckoutViewModel

    protected lateinit var webCheckoutWebViewController: WebCheckoutWebViewController

    private lateinit var customDialog: CustomDialog
    private lateinit var webCheckoutNavigator: WebCheckoutNavigator
    private lateinit var webView: WebView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Order matters: the injected fields are read by every later step, and the web view must be
     * looked up before the state observer passes it to the controller.
     */
    override fun setUp(webCheckoutPresentationDependencyProvider: WebCheckoutPresentationDependencyProvider) {
        injectDependencies(webCheckoutPresentationDependencyProvider)

        bindLayout()

        // Loads only when the model reports it has not loaded, so a second setUp with the same
        // model does not start another load.
        if (!webCheckoutViewModel.isLoaded()) {
            webCheckoutViewModel.load()
        }

        bindWebView()
        // Each checkout state the model emits goes to the controller together with the web view.
        webCheckoutViewModel.webCheckoutState().observe(context) {
            webCheckoutWebViewController.bind(webView, it)
        }

        setUpErrorScreen()

        observeViewModel()
    }

    /**
     * Fills four of the five lateinit fields; webView is set separately in bindWebView.
     */
    private fun injectDependencies(dependencyProvider: WebCheckoutPresentationDependencyProvider) {
        webCheckoutViewModel = dependencyProvider.provideViewModel()
        webCheckoutWebViewController = dependencyProvider.provideWebViewController()
        customDialog = dependencyProvider.provideCustomDialog()
        webCheckoutNavigator = dependencyProvider.provideNavigator()
    }

    private fun observeViewModel() {
        webCheckoutViewModel.reloadEvent().observe(context) { webCheckoutWebViewController.reload() }
        webCheckoutViewModel.closeEvent().observe(context) {
            webCheckoutNavigator.close()
        }

        webCheckoutViewModel.dialogErrorHandler().errors().observe(context) {
            // Only errors that carry a message show a dialog; any other dialog error is ignored
            // here, and the dialog's trailing lambda does nothing.
            if (it is DeepLinkError.WithMessage) {
                customDialog.show(
                    this.resources.getString(R.string.title_error),
                    it.message,
                    this.resources.getString(R.string.action_ok)
                ) {}
            }
        }
    }

    private fun bindLayout() {
        // The variable is set before executePendingBindings so the first binding pass already sees
        // the model; the lifecycle owner lets LiveData used in the layout keep updating it.
        BindingUtils.setVariable(binding, BR.viewModel, webCheckoutViewModel)
        binding.executePendingBindings()
        binding.setLifecycleOwner(ContextHelper.getLifecycleOwner(context))
    }

    private fun bindWebView() {
        // Searches this view's children, which include the inflated layout, so it needs the
        // binding to exist first.
        webView = findViewById(R.id.web_checkout_web_view)
    }

    private fun setUpErrorScreen() {
        // The layout's error_screen view must be an ErrorScreen, or this cast throws.
        val errorScreen = binding.root.findViewById<View>(R.id.error_screen) as ErrorScreen
        // Retry starts a new load and hides the screen; a later error makes it visible again
        // through renderError.
        errorScreen.setButtonAction {
            webCheckoutViewModel.load()
            errorScreen.visibility = View.GONE
        }
        // Content errors and screen errors both render into the same error screen.
        webCheckoutViewModel.contentErrorHandler().errorEvents().observe(errorScreen.context) {
            it.renderError(errorScreen)
        }
        webCheckoutViewModel.screenErrorHandler().errors().observe(errorScreen.context) {
            it.renderError(errorScreen)
        }
    }

    /**
     * A message replaces the title; an error without one keeps the previous title but still shows
     * the screen.
     */
    private fun DeepLinkError.renderError(errorScreen: ErrorScreen) {
        if (this is DeepLinkError.WithMessage) {
            errorScreen.setTitleText(this.message)
        }
        errorScreen.visibility = View.VISIBLE
    }

    /**
     * The controller is stopped before the stop is passed on to the supertype.
     */
    override fun onStop(owner: LifecycleOwner) {
        webCheckoutWebViewController.stop()
        super.onStop(owner)
    }

    /**
     * With a session, close needs no confirmation; without one, the user is asked first.
     */
    override fun onCloseRequested() {
        if (hasActiveSession) {
            webCheckoutNavigator.close()
        } else {
            showCloseDialog()
        }
    }

    /**
     * With a session, back closes at once; otherwise it steps back through the web view's history
     * and asks to close only when there is no page to go back to.
     */
    override fun onBackPressed() {
        if (hasActiveSession) {
            webCheckoutNavigator.close()
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                showCloseDialog()
            }
        }
    }

    /**
     * True only when the checkout session LiveData holds a non-null value; before any value is
     * set, this counts as no session.
     */
    private val hasActiveSession
        get() = webCheckoutViewModel.checkoutSession().value != null

    /**
     * Confirming ends the screen by finishing the hosting activity, not through the navigator.
     */
    private fun showCloseDialog() {
        customDialog.show(
            title = resources.getString(R.string.title_close_checkout),
            message = resources.getString(R.string.message_close_checkout),
            positiveText = resources.getString(R.string.action_close),
            negativeText = resources.getString(R.string.action_cancel)
        ) {
            val activity = ContextHelper.getActivity(context)
            // The lifecycle helper is told about the destruction before finish is requested.
            ActivityLifecycleHelper.onActivityDestroyed(activity)
            activity.finish()
        }
    }
}
