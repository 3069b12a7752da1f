/*
 * Hosts the cart fragment below a toolbar whose edit and done menu items switch the fragment in
 * and out of edit mode. The `editing` flag is shared by the menu handlers, the back-press override
 * and the discard-dialog callback, and it decides which of the two items is shown. Four LiveData
 * streams from the fragment are observed once the menu is inflated, and any change among them
 * recomputes whether either item may appear. Both menu items are lateinit, so nothing may touch
 * them before onCreateOptionsMenu has run.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.core.R
import app.core.feature.di.checkout.cart.provider.CartActivityDependencyProvider
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.core.ui.CoreFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

/**
 * [BaseActivity] for [CartFragment].
 */
open class CartActivity :
    BaseActivity(),
    HasSupportFragmentInjector {

    @Inject lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject lateinit var cartActivityDependencyProvider: CartActivityDependencyProvider
    /**
     * Created on first access, which happens in onCreate after super.onCreate; the menu observers
     * and edit handlers then reuse this same instance.
     */
    private val cartFragment by lazy { cartActivityDependencyProvider.createCartFragment() }

    /**
     * Assigned only in onCreateOptionsMenu; reading either item earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editMenuItem: MenuItem
    private lateinit var doneMenuItem: MenuItem
    /**
     * Tracks the mode last sent to the fragment through setEditMode or discardChanges, and decides
     * whether back shows the discard dialog.
     */
    private var editing = false

    companion object {
        @JvmStatic fun newIntent(context: Context): Intent = Intent(context, CartActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLifecycleHelper.onActivityCreated(this)

        setContentView(R.layout.activity_cart)
        setupToolbar()

        // Only on first creation, because after recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, cartFragment as CoreFragment)
                .commit()
        }
    }

    override fun onDestroy() {
        ActivityLifecycleHelper.onActivityDestroyed(this)
        super.onDestroy()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.title = ActivityLifecycleHelper.actionBarTitle(this)
            ActivityLifecycleHelper.setUp(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cart, menu)

        editMenuItem = menu.findItem(R.id.action_edit)
        doneMenuItem = menu.findItem(R.id.action_done)

        // Observing with this activity as owner delivers the current value straight away, so the
        // items get their visibility as soon as the menu exists.
        cartFragment.busyLiveData().observe(this, Observer { updateMenuItems() })
        cartFragment.processingLiveData().observe(this, Observer { updateMenuItems() })
        cartFragment.editAllowedLiveData().observe(this, Observer { updateMenuItems() })
        cartFragment.editRestrictedLiveData().observe(this, Observer { updateMenuItems() })
        return true
    }

    // While no state blocks editing, edit is offered, or done while editing; otherwise both are hidden.
    private fun updateMenuItems() {
        // Null counts as permissive, so if editAllowed is null and editRestricted is null while
        // nothing is busy, edit is shown whenever editing is false.
        if (!isEditBlocked() && cartFragment.editAllowedLiveData().value != false && cartFragment.editRestrictedLiveData().value != true) {
            editMenuItem.isVisible = !editing
            doneMenuItem.isVisible = editing
        } else {
            editMenuItem.isVisible = false
            doneMenuItem.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit -> enterEditMode()
            R.id.action_done -> exitEditMode()
            // Home goes through leave, which calls super.onBackPressed directly and so skips the
            // discard dialog even while editing.
            android.R.id.home -> leave()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /**
     * While editing, back asks for confirmation instead of closing the screen.
     */
    override fun onBackPressed() {
        if (editing) {
            showDiscardDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sets visibility directly instead of through updateMenuItems, and returning true marks the
     * item as handled.
     */
    private fun enterEditMode(): Boolean {
        cartFragment.setEditMode(true)
        editing = true
        editMenuItem.isVisible = false
        doneMenuItem.isVisible = true
        return true
    }

    private fun exitEditMode(): Boolean {
        cartFragment.setEditMode(false)
        editing = false
        doneMenuItem.isVisible = false
        editMenuItem.isVisible = true
        return true
    }

    private fun leave(): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * The action runs only on confirm; cancelling keeps the editing flag set and the done item
     * visible.
     */
    private fun showDiscardDialog() {
        cartActivityDependencyProvider.dialogPresenter().showConfirmationDialog(
            title = resources.getString(R.string.title_discard_changes),
            message = resources.getString(R.string.message_discard_changes),
            actionLabel = resources.getString(R.string.action_continue),
            cancelLabel = resources.getString(R.string.action_cancel),
            action = {
                cartFragment.discardChanges()
                editing = false
                doneMenuItem.isVisible = false
                editMenuItem.isVisible = true
            }
        )
    }

    /**
     * A null value in either stream counts as not blocked.
     */
    private fun isEditBlocked(): Boolean = cartFragment.busyLiveData().value == true || cartFragment.processingLiveData().value == true
}
