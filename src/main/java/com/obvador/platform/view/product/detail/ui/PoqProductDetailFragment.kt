/*
 * Hosts the product detail screen by inflating a layout that holds a ProductDetailView, installing
 * the toolbar as the activity's action bar and passing the product, listing and source ids from
 * the navigation arguments to that view. The detail view observes the view's lifecycle. Its scroll
 * position is saved when the view is destroyed and restored when a new view is created, so it
 * survives while the fragment stays on the back stack. Menu items are built and handled by the
 * injected MenuNavigationView, with icons tinted to the toolbar color.
 */
package com.obvador.platform.view.product.detail.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import com.obvador.navigation.menu.MenuNavigationView
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.domain.product.detail.model.entity.ProductDetailIds
import com.obvador.platform.view.product.detail.R
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Fragment for detail screen.
 */
open class PoqProductDetailFragment : BaseProductDetailFragment() {

    private var detailView: ProductDetailView? = null
    private val args: PoqProductDetailFragmentArgs by navArgs()
    private val menuNavigationView: MenuNavigationView by inject { parametersOf(requireActivity()) }
    /**
     * Starts at 0, so the first view created opens at its initial scroll position.
     */
    private var scrollState: Int = 0

    override fun onDestroyView() {
        detailView?.let { scrollState = it.scrollState }
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called.
        setHasOptionsMenu(true)

        findDetailView(rootView)
        // Registered so the detail view receives its view's lifecycle events as a
        // DefaultLifecycleObserver, and is let go with the view.
        detailView?.let { viewLifecycleOwner.lifecycle.addObserver(it) }

        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar).also {
            (requireActivity() as AppCompatActivity).apply {
                setSupportActionBar(it)
                ActivityLifecycleHelper.setUpToolbarTint(this, R.color.product_detail_toolbar_icons_tint)
                supportActionBar?.title = ""
            }
        }

        // Runs after the toolbar has become the support action bar, so the detail view receives a
        // toolbar that is already installed and tinted.
        detailView?.bindDetails(ProductDetailIds(args.productId, args.listingId), toolbar, args.sourceId)

        return rootView
    }

    private fun findDetailView(rootView: View) {
        detailView = rootView.findViewById<ProductDetailView>(R.id.product_detail_view)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return if (super.onOptionsItemSelected(item)) {
            true
        } else menuNavigationView.onMenuItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menuNavigationView.setupMenu(menu)
        setUpMenuIcons(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setUpMenuIcons(menu: Menu) {
        tintBagIcon(menu)

        menu.findItem(R.id.action_home).setIcon(getToolbarIcon(R.drawable.action_button_home))
        menu.findItem(R.id.action_search).setIcon(getToolbarIcon(R.drawable.action_button_search))
    }

    private fun tintBagIcon(menu: Menu) {
        menu.findItem(R.id.action_bag).apply {
            // The bag item shows a custom action view, so the tinted drawable goes on its image
            // view rather than through setIcon.
            actionView.findViewById<ImageView>(R.id.actionbar_bag_count_icon).setImageDrawable(getToolbarIcon(R.drawable.action_button_bag))
        }
    }

    private fun getToolbarIcon(@DrawableRes icon: Int): Drawable {
        return ContextHelper.getTintedDrawable(requireActivity(), icon, R.color.product_detail_toolbar_icons_tint)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored after the new view exists; the value was taken in onDestroyView.
        detailView?.scrollState = scrollState
    }
}
