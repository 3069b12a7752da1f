/*
 * Hosts a bottom navigation bar whose tabs are filled by an injected item factory and whose tab
 * changes go to an injected fragment manager. onCreate binds the layout to the view model and the
 * message handler. It then hands the saved state to the fragment manager and wires the navigation
 * view. Next it shows any error carried by the launching intent and selects the tab that intent
 * names. Later intents delivered to a running instance only change the selected tab. The companion
 * builds launch intents, writing the four extras this class reads back, and fragments get their
 * dependencies through the dispatching injector.
 */
package com.obvador.app.platform.presentation.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.annotation.IdRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.obvador.app.platform.BR
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.app.platform.ui.messages.SystemMessageHandler
import com.obvador.app.platform.presentation.main.factory.BottomNavigationItemFactory
import com.obvador.app.platform.presentation.main.viewmodel.BottomNavigationViewModel
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

open class BottomNavigationActivity : BaseActivity(), HasSupportFragmentInjector {

  @Inject
  lateinit var viewModel: BottomNavigationViewModel

  @Inject
  lateinit var systemMessageHandler: SystemMessageHandler

  @Inject
  lateinit var bottomNavigationItemFactory: BottomNavigationItemFactory

  @Inject
  lateinit var bottomNavigationFragmentManager: BottomNavigationFragmentManager

  @Inject
  lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

  @Inject
  lateinit var snackBar: CustomSnackBar

  private lateinit var navigationView: PoqBottomNavigationView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupBinding()
    setupActionBar()

    // The fragment manager receives the saved state before the navigation view is wired. This
    // matters because the first tab selection runs through the listener the fragment manager
    // supplies.
    bottomNavigationFragmentManager.onCreate(savedInstanceState)
    // This must run before showErrorFromIntent and selectNavigationItem. Both use navigationView,
    // and calling them earlier would throw on the uninitialised lateinit property.
    setupNavigationView()
    viewModel.onCreate()
    showErrorFromIntent()

    // When the intent has no item id extra, the first tab is selected.
    selectNavigationItem(getBottomNavigationItemId(intent))
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    // A null intent is ignored. setIntent is not called here, so message and showRateApp keep
    // reading the original launching intent.
    intent?.let {
      selectNavigationItem(getBottomNavigationItemId(it))
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The fragment manager writes into the bundle before super runs, so its entries are saved
    // along with the framework's own state.
    bottomNavigationFragmentManager.onSaveInstanceState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    bottomNavigationFragmentManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val result = super.onCreateOptionsMenu(menu)

    // The base result is returned unchanged. The inherited setupMenuItem only adds handling for
    // the home action on top of it.
    setupMenuItem(menu, R.id.action_home)

    return result
  }

  override fun onDestroy() {
    // Clears the badge subscriptions held by the navigation view before the view model is torn
    // down.
    navigationView.dispose()
    viewModel.onDestroy()
    super.onDestroy()
  }

  override fun supportFragmentInjector(): AndroidInjector<Fragment> {
    return fragmentDispatchingAndroidInjector
  }

  /**
   * Shows the logo in place of a title, with no up arrow. Nothing happens when the theme provides
   * no action bar.
   */
  private fun setupActionBar() {
    supportActionBar?.let {
      it.setDisplayHomeAsUpEnabled(false)
      it.setDisplayShowHomeEnabled(true)
      it.setLogo(R.drawable.logo)
      it.title = ""
    }
  }

  private fun setupBinding() {
    // The layout id passes through BindingInflater.resolveLayout before inflation. The binding
    // then receives the view model and the message handler as layout variables.
    val binding = DataBindingUtil
        .setContentView<ViewDataBinding>(this, BindingInflater.resolveLayout(resources, R.layout.bottomNavigationLayout))
    BindingUtils.setVariable(binding, BR.viewModel, viewModel)
    BindingUtils.setVariable(binding, BR.systemMessageHandler, systemMessageHandler)
  }

  private fun setupNavigationView() {
    // The view comes from the layout set by setupBinding, so setupBinding has to run first.
    navigationView = findViewById(R.id.activity_bottom_navigation_view)
    navigationView.setupNavigationViewItems(bottomNavigationItemFactory)
    navigationView.setOnNavigationItemSelectedListener(bottomNavigationFragmentManager.listener())
  }

  private fun showErrorFromIntent() {
    val error = intent.getStringExtra(EXTRA_ERROR)

    // A snackbar appears only when an error extra is present, and it is anchored to the navigation
    // view.
    if (error != null) {
      snackBar.show(navigationView, error)
    }
  }

  /**
   * @return The bottomNavigationView itemId that should be selected.
   */
  private fun getBottomNavigationItemId(intent: Intent): Int {
    return intent.getIntExtra(EXTRA_BOTTOM_NAVIGATION_ITEM_ID, PoqBottomNavigationView.itemOneId)
  }

  /**
   * Returns an empty string when the extra is absent or null. For example, the tab-only
   * createIntent stores message as null, so this reads back as "".
   */
  val message: String get() =  intent.getStringExtra(EXTRA_MESSAGE) ?: ""

  /**
   * Returns false when the extra is absent.
   */
  val showRateApp get(): Boolean {
      return intent.getBooleanExtra(EXTRA_SHOW_RATE_APP, false)
  }

  /**
   * Setting selectedItemId fires the fragment manager's selection listener, just as a tap would.
   * An id whose menu item was removed changes nothing.
   */
  fun selectNavigationItem(@IdRes itemId: Int) {
    navigationView.selectedItemId = itemId
  }

  companion object {

    /**
     * Opens a chosen tab with no error and no message.
     */
    @JvmStatic
    fun createIntent(context: Context,
                     @IdRes bottomNavigationItemId: Int,
                     showEvaluatePlayStoreDialog: Boolean): Intent {
      return createIntentWithExtras(context, bottomNavigationItemId, showEvaluatePlayStoreDialog, error = null, message = null)
    }

    /**
     * Always opens the first tab with the rate dialog off, carrying the given error and message.
     */
    @JvmStatic
    fun createIntent(context: Context,
                     error: String?,
                     message: String?): Intent {
      return createIntentWithExtras(
        context,
        PoqBottomNavigationView.itemOneId,
        showEvaluatePlayStoreDialog = false,
        error = error,
        message = message
      )
    }

    /**
     * Writes all four extras every time, including nulls. The target is always
     * BottomNavigationActivity itself, even when this is reached from a subclass.
     */
    protected fun createIntentWithExtras(context: Context,
                                         @IdRes bottomNavigationItemId: Int,
                                         showEvaluatePlayStoreDialog: Boolean,
                                         error: String?,
                                         message: String?): Intent {
      return Intent(context, BottomNavigationActivity::class.java).apply {
        putExtra(EXTRA_BOTTOM_NAVIGATION_ITEM_ID, bottomNavigationItemId)
        putExtra(EXTRA_SHOW_RATE_APP, showEvaluatePlayStoreDialog)
        putExtra(EXTRA_ERROR, error)
        putExtra(EXTRA_MESSAGE, message)
      }
    }

    /**
     * These keys are shared by the intent builders and the getters above.
     */
    private const val EXTRA_BOTTOM_NAVIGATION_ITEM_ID = "bottomNavigationItemId"
    private const val EXTRA_SHOW_RATE_APP = "showRateApp"
    private const val EXTRA_ERROR = "error"
    private const val EXTRA_MESSAGE = "message"
  }

}
