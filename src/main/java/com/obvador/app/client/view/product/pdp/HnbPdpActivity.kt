/*
 * Hosts the product detail view: it binds the injected view model and helpers to the view, starts
 * loading the product that the launch intent describes, and turns view model events into
 * navigation. Search queries open search, share content opens a share chooser, and links shared
 * elsewhere are reported back to the share view model. The view gets onResume and unbind calls
 * that match the activity lifecycle. The toolbar and menu icons all use one tint colour.
 */
package com.obvador.app.client.view.product.pdp

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.solsavo.hollandbarret.R
import platform.core.shared.app.data.product.model.Product
import com.obvador.app.platform.koin.MapperQualifiers
import com.obvador.app.platform.mapper.Mapper
import shop.mobile.app.platform.navigation.LinkNavigator
import com.obvador.app.platform.ui.messages.SystemMessageHandler
import com.obvador.app.platform.view.modularPDP.PdpModularView
import com.obvador.app.platform.view.modularPDP.PdpViewModel
import com.obvador.app.platform.view.product.size.ProductSizeDialog
import com.obvador.coreui.dependency.CoreUiDependencyProvider
import com.obvador.domain.error.DeepLinkError
import com.obvador.navigation.menu.MenuNavigationView
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.catalogue.pdp.navigation.LinkSharedObservableProvider
import com.obvador.platform.view.catalogue.pdp.navigation.PdpShareChooserNavigator

import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * Shows Product Detail Page
 */
class HnbPdpActivity : BaseActivity() {

    /**
     * Field-injected; each lateinit below must be set before onCreate reads it, or the access
     * throws.
     */
    @Inject
    lateinit var pdpViewModel: PdpViewModel

    @Inject
    lateinit var navigator: LinkNavigator

    @Inject
    lateinit var sizeSelector: ProductSizeDialog

    @Inject
    lateinit var coreUiDependencyProvider: CoreUiDependencyProvider

    @Inject
    lateinit var pdpShareChooserNavigator: PdpShareChooserNavigator

    @Inject
    lateinit var systemMessageHandler: SystemMessageHandler

    @Inject
    lateinit var menuNavigationView: MenuNavigationView

    private lateinit var toolbar: Toolbar

    private lateinit var pdpModularView: PdpModularView

    /**
     * Koin resolves this mapper lazily by its qualifier name, on the first read in onCreate.
     */
    private val errorToErrorStringMapperFactory: Mapper<String, DeepLinkError> by inject(
            named(MapperQualifiers.errorToErrorStringMapperName())
    )

    /**
     * Binds views
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        pdpModularView = findViewById<View>(R.id.activity_pdp_modular_view) as PdpModularView
    }

    /**
     * Sets up the base pdpToolbar
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            ActivityLifecycleHelper.setUpToolbarTint(this, R.color.pdp_toolbar_icons_tint)
        }
        supportActionBar?.title = ""
    }

    /**
     * Applies intent extras to this activity
     */
    private fun applyIntentExtras() {
        // A serialized product takes priority over the separate ids. An intent from
        // createIntent(ctx, 42, "A1", "search") has no product, so loadProduct gets 42, "A1",
        // "search" and null. With a product, its id and externalId are used instead. A missing id
        // reads as 0 and missing strings become empty. With no extras, nothing is loaded.
        val extras = intent?.extras

        if (extras != null) {
            val source = extras.getString("source")

            val product = extras.getSerializable("product") as Product?

            val productId = product?.id ?: extras.getInt("productId")

            val externalProductId =
                    product?.externalId ?: extras.getString("externalProductID")

            pdpModularView.loadProduct(productId, externalProductId ?: "", source ?: "", product)
        }
    }

    /**
     * Observes all the view models of this view
     */
    private fun observeViewModels() {
        observeSearchQueries()
        observeNavigation()
    }

    /**
     * Subscribes to the share intent
     */
    private fun subscribeToShareIntent() {
        // The shared observable lives outside this activity, so the subscription is added to
        // disposables with the activity's other subscriptions.
        LinkSharedObservableProvider.linkSharedObservable.subscribe {
            pdpViewModel.toolbarViewModel.shareViewModel.onContentShared(it)
        }.addTo(disposables)
    }

    /**
     * observe navigation to generate the content of the share intent
     */
    private fun observeNavigation() {
        // Observed with this activity's lifecycle owner, so the observer stops when the activity
        // is destroyed.
        LiveDataObserver.observe(
                pdpViewModel.toolbarViewModel.shareViewModel.shareContent,
                ContextHelper.getLifecycleOwner(this)
        ) {
            pdpShareChooserNavigator.openShareChooser(this, it)
        }
    }

    /**
     * Observes the view model search query
     */
    private fun observeSearchQueries() {
        LiveDataObserver.observe(
                pdpViewModel.toolbarViewModel.searchViewModel.searchQuery,
                ContextHelper.getLifecycleOwner(this)
        ) {
            navigator.navigateToSearch(it)
        }
    }

    /**
     * Sets the bag count icon
     *
     * @param menu the menu
     */
    private fun addBagIcon(menu: Menu) {
        // The bag item shows a custom action view, so the tinted icon is set on the ImageView
        // inside it rather than on the item.
        val bagMenuItem = menu.findItem(R.id.action_bag)
        val iconView = bagMenuItem.actionView.findViewById<ImageView>(R.id.actionbar_bag_count_icon)
        iconView.setImageDrawable(
                getTintedDrawable(R.drawable.action_button_bag)
        )
    }

    /**
     * Sets up the menu icons
     *
     * @param menu the menu
     */
    private fun setupMenuIcons(menu: Menu) {
        addBagIcon(menu)
        val menuItem = menu.findItem(R.id.action_home)
        menuItem.icon = getTintedDrawable(R.drawable.action_button_home)
        val searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem.icon = getTintedDrawable(R.drawable.action_button_search)
    }

    /**
     * Get a tinted drawable
     *
     * @param resId the drawable resource id
     * @return the drawable tinted
     */
    private fun getTintedDrawable(resId: Int): Drawable {
        return ContextHelper.getTintedDrawable(
                this,
                resId,
                R.color.pdp_toolbar_icons_tint
        )
    }

    /**
     * Needs extras, since the !! throws without them. Pages opened with a serialized product just
     * finish; the others use the base up behaviour and then the close transition.
     */
    override fun onNavigateUpFinish() {
        val extras = this.intent.extras!!
        if (extras.containsKey("product")) {
            finish()
        } else {
            super.onNavigateUpFinish()
            ActivityLifecycleHelper.applyCloseTransition(this)
        }
    }

    /**
     * Order matters: the views exist only after setContentView, and loadProduct needs the view
     * model that bind sets, so intent extras are applied after binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hnb_activity_pdp)
        bindViews()
        pdpModularView.bind(
                pdpViewModel,
                systemMessageHandler,
                coreUiDependencyProvider.customSnackBar,
                sizeSelector,
                errorToErrorStringMapperFactory
        )
        pdpModularView.setUpToolbarBackground(toolbar)
        applyIntentExtras()
        setupToolbar()
        observeViewModels()
        subscribeToShareIntent()
    }

    /**
     * After the menu navigation view sets up the menu, the bag, home and search icons are replaced
     * with tinted drawables.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuNavigationView.setupMenu(menu)
        setupMenuIcons(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Unbinds the view before base teardown, which removes its visibility callback and
        // subscriptions.
        pdpModularView.unbind()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only items that the base class leaves unhandled go to the menu navigation view.
        return if (!super.onOptionsItemSelected(item)) {
            menuNavigationView.onMenuItemSelected(item)
        } else {
            true
        }

    }

    override fun onResume() {
        super.onResume()
        pdpModularView.onResume()
    }

    companion object {


        /**
         * Creates a new Intent for this class
         *
         * @param context the context
         * @param externalProductId the externalProductId
         * @param productId the productId
         * @param source the source of this PDP opening
         * @return the new Intent
         */
        @JvmStatic
        fun createIntent(
                context: Context,
                productId: Int,
                externalProductId: String,
                source: String
        ): Intent {
            // Carries only ids and a source, so applyIntentExtras uses the id path and
            // onNavigateUpFinish takes the base path.
            val intent = Intent(context, HnbPdpActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("externalProductID", externalProductId)
            intent.putExtra("source", source)
            return intent
        }
    }
}
