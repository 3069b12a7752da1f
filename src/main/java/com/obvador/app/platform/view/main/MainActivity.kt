package com.obvador.app.platform.view.main

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.obvador.app.platform.presentation.main.view.HomeFragment
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.app.platform.view.category.CategoriesFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import shop.platform.client.app.R
import shop.platform.client.app.domain.analytics.tracking.load.LoadTracker
import shop.platform.client.app.domain.rateapp.usecase.RateAppUseCase
import com.obvador.app.platform.presentation.system.CustomSnackBar
import shop.platform.client.app.util.RateAppDialog
import javax.inject.Inject

/**
 * The main screen of the application.
 */
open class MainActivity : BaseActivity(), HasSupportFragmentInjector {

    /**
     * The injected fragment dispatcher injector
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Home fragment
     */
    private lateinit var homeFragment: HomeFragment

    /**
     * Categories fragment
     */
    private lateinit var categoriesFragment: CategoriesFragment

    /**
     * Drawer layout
     */
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Drawer toggle
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Load tracker
     */
    @Inject
    lateinit var loadTracker: LoadTracker

    /**
     * Use case telling whether the rate app dialog should not be shown again
     */
    @Inject
    lateinit var rateAppDoNotShowAgainUseCase: RateAppUseCase

    /**
     * Shows the error passed in the launch intent, anchored to the drawer layout.
     */
    @Inject
    lateinit var snackBar: CustomSnackBar

    companion object {

        /**
         * Intent extra keys. Each is read back from the launching intent, except the "message"
         * extra, which is written under a literal key.
         */
        private const val KEY_SHOW_RATE_APP = "keyShowRateApp"

        /**
         * Error message key
         */
        private const val KEY_ERROR = "error"

        /**
         * Key to check if intent was for continuing shopping
         */
        private const val KEY_CONTINUE_SHOPPING = "MainActivity:KEY_CONTINUE_SHOPPING"

        /**
         * Creates the intent to start [MainActivity]
         *
         * @param context         the current context
         * @param showRateApp     whether the rate app dialog should be shown or not
         * @param continueShopping whether the drawer should be opened to continue shopping
         * @return the generated Intent
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            showRateApp: Boolean,
            continueShopping: Boolean
        ): Intent {
            // No error or message, so no snack bar is shown on start.
            return createIntent(context, showRateApp, continueShopping, null, null)
        }

        /**
         * Creates the intent to start [MainActivity]
         *
         * @param context         the current context
         * @param error           error message
         * @param message         message
         * @return the generated Intent
         */
        @JvmStatic
        fun createIntent(context: Context, error: String?, message: String?): Intent {
            // This variant never shows the rate dialog and never opens the drawer.
            return createIntent(context, false, false, error, message)
        }

        /**
         * Creates the intent to start [MainActivity]
         *
         * @param context         the current context
         * @param showRateApp     whether the rate app dialog should be shown or not
         * @param continueShopping whether the drawer should be opened to continue shopping
         * @param error           error message
         * @param message         message
         * @return the generated Intent
         */
        protected fun createIntent(
            context: Context,
            showRateApp: Boolean,
            continueShopping: Boolean,
            error: String?,
            message: String?
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_SHOW_RATE_APP, showRateApp)
            intent.putExtra(KEY_CONTINUE_SHOPPING, continueShopping)
            intent.putExtra(KEY_ERROR, error)
            intent.putExtra("message", message)
            return intent
        }
    }

    /**
     * Override method onCreate
     *
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fades in this screen instead of using the default activity transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        setContentView(R.layout.activity_main)
        // Order matters: showErrorSnackBar anchors to drawerLayout, which is only assigned in
        // setupDrawer, so moving the snack bar earlier would throw on the uninitialised lateinit.
        setupActionBar()
        setupHomeFragment()
        setupDrawer()
        showRateAppDialog()
        showErrorSnackBar()
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setLogo(R.drawable.logo)
            // An empty title leaves only the logo visible in the action bar.
            title = ""
        }
    }

    private fun setupHomeFragment() {
        // A new HomeFragment replaces the container on every onCreate, including recreation;
        // onActivityResult forwards results to this instance.
        homeFragment = HomeFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_main_fragment_container, homeFragment)
            .commit()
    }

    private fun setupDrawer() {
        drawerLayout = findViewById(R.id.activity_main_drawer_layout)
        // Draws the shadow on the start edge, the same edge the drawer opens from.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START)
        drawerToggle = object : ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.drawer_open, R.string.drawer_close
        ) {
            /** Called when a drawer has settled into a completely open state.  */
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Tracked every time the drawer settles fully open, not once per session.
                loadTracker.expandMenu()
            }
        }
        // The toggle receives slide events so the home icon follows the drawer state.
        drawerLayout.addDrawerListener(drawerToggle)
        // Create and show the Categories fragment
        categoriesFragment = CategoriesFragment()
        // The categories fragment fills the drawer menu container, not the main content area.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_main_drawer_menu_container, categoriesFragment)
            .commit()
    }

    /**
     * Check if rate app dialog should e shown
     *
     * @return <code>true</code> if the dialog should be shown or <code>false</code> otherwise
     */
    private fun shouldShowRateApp(): Boolean {
        // Defaults to false when the intent lacks the extra, for example when launched without
        // createIntent.
        val showRateApp = intent.getBooleanExtra(KEY_SHOW_RATE_APP, false)
        // The dialog shows only when requested and the use case does not report that the user
        // chose not to see it again.
        return showRateApp && !rateAppDoNotShowAgainUseCase.execute()
    }

    private fun showErrorSnackBar() {
        // Null when no error was supplied, in which case no snack bar is shown.
        val message = intent.getStringExtra(KEY_ERROR)
        message?.let {
            snackBar.show(
                drawerLayout,
                message
            )
        }
    }

    /**
     * Show rate app dialog if needed
     */
    private fun showRateAppDialog() {
        if (shouldShowRateApp()) {
            RateAppDialog().show(supportFragmentManager, "RateAppDialog")
        }
    }

    /**
     * Override method onPostCreate
     *
     * @param savedInstanceState Bundle
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState()
    }

    /**
     * Override method onActivityResult
     *
     * @param requestCode `int`: The integer request code originally supplied to
     * [Activity.startActivityForResult], allowing you to identify who this result came from.
     * @param resultCode  `int`: The integer result code returned by the child activity through
     * its setResult().
     * @param data        `Intent`: An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded, whatever its request code; the fragment must filter its own
        // codes.
        super.onActivityResult(requestCode, resultCode, data)
        // Delegate the result to the current main fragment
        homeFragment.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Override method onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Override method onNewIntent
     *
     * @param intent Intent
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The continue-shopping flag is read only here, so it opens the drawer only when an
        // already-running instance receives a new intent, not on first launch. A null intent
        // counts as false.
        if (intent?.getBooleanExtra(KEY_CONTINUE_SHOPPING, false) == true) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Override method onOptionsItemSelected
     *
     * @param item MenuItem
     * @return boolean
     */
    override fun onOptionsItemSelected(item: MenuItem)
            : Boolean {
        // The toggle handles the home button first to open or close the drawer; other items fall
        // through to the base class.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    /**
     * Override method onCreateOptionsMenu
     *
     * @param menu Menu
     * @return boolean
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base menu is created first and its result is returned unchanged.
        val result = super.onCreateOptionsMenu(menu)
        setupMenuItem(menu, R.id.action_home)
        return result
    }

    /**
     * Override method supportFragmentInjector
     *
     * @return AndroidInjector<Fragment>
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        // Fragments attached to this activity get their dependencies from this injector.
        return fragmentDispatchingAndroidInjector
    }
}
