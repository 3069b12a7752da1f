/*
 * Decides which screen follows the splash and opens it. onCreate injects dependencies, binds the
 * splash view, creates shortcuts and registers observers for the network error and for each
 * navigation event. It then launches a main-thread coroutine that resolves the deep link and
 * passes it to viewModel.start together with the launch message and notification id. Every
 * navigation handler opens one destination and then finishes the splash through the navigator. The
 * coroutine runs on a Job that is created in onCreate and cancelled in onDestroy.
 */
package com.obvador.app.platform.presentation.splash.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvador.app.platform.presentation.splash.view.shortcuts.ShortcutFactory
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observeEvent
import dagger.android.AndroidInjection
import shop.mobile.app.platform.R
import shop.mobile.app.platform.binding.ViewBinder
import shop.mobile.app.platform.navigation.LinkNavigator
import com.obvador.app.platform.presentation.system.CustomSnackBar
import shop.mobile.app.platform.presentation.splash.viewmodel.SplashView
import shop.mobile.app.platform.presentation.splash.viewmodel.SplashViewModel
import shop.mobile.core.features.links.injection.deeplink.DeepLinkProvider
import sdk.retail.links.feature.deeplink.ui.di.factory.DeepLinkBuilderProvider
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [AppCompatActivity] for handling splash screen.
 *
 */
open class SplashActivity : AppCompatActivity(), CoroutineScope {

    @Inject
    lateinit var viewModel: SplashViewModel

    @Inject
    lateinit var viewBinder: ViewBinder<SplashView>

    @Inject
    lateinit var linksDependencyProviderBuilder: DeepLinkBuilderProvider

    @Inject
    lateinit var deepLinkProvider: DeepLinkProvider

    @Inject
    lateinit var customSnackBar: CustomSnackBar

    @Inject
    lateinit var shortcutFactory: ShortcutFactory

    @Inject
    lateinit var navigator: LinkNavigator

    private lateinit var job: Job

    /**
     * Reading this before onCreate assigns job throws, so no coroutine can be launched any
     * earlier.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Observe error when there's no network.
     *
     */
    private fun observeNetworkError() {
        this.viewModel.networkErrorEvent()
            .observeEvent(ContextHelper.getLifecycleOwner(this)) {
                // The snackbar is shown only when the binder has a root view; otherwise the error
                // event passes with no feedback.
                val container: View? = this.viewBinder.rootView()
                if (container != null) {
                    val message = getString(R.string.no_network_error_message)
                    this.customSnackBar.show(container, message)
                }
            }
    }

    /**
     * Observe viewModel events and actions.
     *
     */
    private fun observeViewModel(message: String?) {
        this.viewModel.onboardingEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            this.navigator.openOnboarding()
            this.navigator.finishSplash()
        }

        this.viewModel.loginEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            this.navigator.openLogin()
            this.navigator.finishSplash()
        }

        this.viewModel.countrySelectionEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            this.navigator.openCountrySelection()
            this.navigator.finishSplash()
        }

        this.viewModel.homeEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            // Only the home route and the deep link error route receive the launch message; the
            // other routes ignore it.
            this.navigator.openHome(errorMessage = null, message = message)
            this.navigator.finishSplash()
        }

        this.viewModel.deepLinkEvents().linkEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            // Clearing deepLink means a later start reads the link from the intent again instead
            // of reusing the one just handled.
            deepLink = null
            // Home is opened first, and the link is then handed to a handler built for this
            // activity.
            this.navigator.openHome(null, null)
            this.linksDependencyProviderBuilder.create(this).handler().handle(it)
            this.navigator.finishSplash()
        }

        this.viewModel.deepLinkEvents().errorEvent().observeEvent(ContextHelper.getLifecycleOwner(this)) {
            deepLink = null
            this.navigator.openHome(this.resources.getString(R.string.message_error_deeplink), message)
            this.navigator.finishSplash()
        }
    }

    /**
     * Do on activity create.
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every lateinit field is set before anything in
        // the activity uses it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        this.job = Job()

        val message: String? = intent.getStringExtra("message")

        // getIntExtra returns the default 0 when the extra is absent, so this value is never null.
        val notificationId: Int? = intent.getIntExtra("notificationId", 0)

        this.viewBinder.bind(this.viewModel.splashView())

        this.shortcutFactory.createShortcuts()

        this.observeNetworkError()

        // These observers are in place before viewModel.start runs in the coroutine below.
        this.observeViewModel(message = message)

        launch {
            // An existing deepLink is kept, and the link is read from the intent only when
            // deepLink is null.
            deepLink = deepLink ?: deepLinkProvider.getDeepLink(intent)

            viewModel.start(
                deepLink = deepLink,
                message = message,
                notificationId = notificationId
            )
        }
    }

    /**
     * Do on activity destroy.
     *
     */
    override fun onDestroy() {
        this.viewModel.destroy()
        // Cancelling the job stops the start coroutine if the activity is destroyed before that
        // coroutine finishes.
        this.job.cancel()

        super.onDestroy()
    }

    /**
     * [SplashActivity] intent factory.
     */
    companion object {

        /**
         * Create new [SplashActivity] intent instance.
         *
         * @param context the intent context.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }
    }
}
