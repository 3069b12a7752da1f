/*
 * Shows the wishlist screen inside a layout that holds a single fragment container. In onCreate it
 * sets the layout, runs ActivityLifecycleHelper setup, asks the injected factory for a
 * WishlistFragment and puts it in the container. Fragments get their dependencies from this
 * activity's dispatching injector. The toolbar home item goes back the same way as the system back
 * button.
 */
package com.obvador.app.platform.presentation.wishlist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import shared.platform.classic.app.view.wishlist.WishlistFragment
import shared.platform.modules.feature.wishlist.factory.WishlistFragmentFactory
import shared.platform.wishlist.R

open class WishListActivity : BaseActivity(), HasSupportFragmentInjector {

    companion object {

        @JvmStatic
        fun createIntent(context: Context) = Intent(context, WishListActivity::class.java)
    }

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var wishlistFragmentFactory: WishlistFragmentFactory

    private lateinit var wishlistFragment: WishlistFragment

    /**
     * Fragments that ask this activity for injection get the dispatching injector, so it must
     * already be injected before a fragment attaches.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    /**
     * Runs the normal back behaviour and then reports the item as handled, so nothing else
     * processes the home tap.
     */
    private fun handleBackPressed(): Boolean {
        super.onBackPressed()
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_with_fragment)
        ActivityLifecycleHelper.setUp(this)

        wishlistFragment = wishlistFragmentFactory.create()

        // Each onCreate, including one after the activity is recreated, builds a new fragment, and
        // replace discards whatever fragment is already in the container.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, wishlistFragment)
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> handleBackPressed()
            else -> super.onOptionsItemSelected(item)
        }
    }
}
