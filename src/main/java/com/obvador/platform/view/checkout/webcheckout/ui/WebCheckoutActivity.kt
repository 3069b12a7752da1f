/*
 * Hosts the web checkout fragment in an activity and forwards home and back presses to it. The
 * fragment comes lazily from the injected dependency provider, so injection must have happened
 * before the fragment is first read. ActivityLifecycleHelper is told of creation and destruction
 * around the activity's own callbacks.
 */
package com.obvador.platform.view.checkout.webcheckout.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.sdk.feature.presentation.checkout.webcheckout.di.WebCheckoutActivityDependencyProvider
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.platform.core.ui.CoreFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

internal open class WebCheckoutActivity : BaseActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var webCheckoutActivityDependencyProvider: WebCheckoutActivityDependencyProvider

    /**
     * Lazy, so the provider is asked only once; the same instance serves the transaction and the
     * key handlers.
     */
    private val webCheckoutFragment by lazy { webCheckoutActivityDependencyProvider.provideWebCheckoutFragment() }

    companion object {
        fun createIntent(context: Context) = Intent(context, WebCheckoutActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onActivityCreated runs before the content view is set, and setUp runs only after it.
        ActivityLifecycleHelper.onActivityCreated(this)
        setContentView(R.layout.activity_webcheckout)
        ActivityLifecycleHelper.setUp(this)

        // After recreation the fragment manager restores the fragment on its own, so adding it
        // again would stack a second copy; the provided fragment must be a CoreFragment, or the
        // cast throws.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, webCheckoutFragment as CoreFragment)
                .commit()
        }
    }

    override fun onDestroy() {
        // The helper is notified before super.onDestroy runs.
        ActivityLifecycleHelper.onActivityDestroyed(this)
        super.onDestroy()
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    /**
     * The home/up item is passed to the fragment and reported as handled; any other item goes to
     * the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        item.itemId == android.R.id.home -> {
            webCheckoutFragment.onHomePressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Back is fully delegated and super.onBackPressed is never called here, so the fragment
     * decides whether the activity closes.
     */
    override fun onBackPressed() = webCheckoutFragment.onBackPressed()
}
