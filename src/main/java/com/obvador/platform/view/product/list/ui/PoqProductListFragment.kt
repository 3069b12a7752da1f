/*
 * Product list screen. It inflates its layout, installs the layout's toolbar as the activity's
 * support action bar titled from the navigation argument, and hands that toolbar and title to the
 * embedded product list view. An injected menu navigation view fills the options menu and receives
 * every item the base fragment does not handle.
 */
package com.obvador.platform.view.product.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import com.obvador.navigation.menu.MenuNavigationView
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.platform.view.product.list.R
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

open class PoqProductListFragment : BaseProductListFragment() {

    /**
     * Read from the navigation arguments; its title feeds both the action bar and the list view.
     */
    private val args: PoqProductListFragmentArgs by navArgs()

    /**
     * Created lazily by Koin with the host activity as its parameter, when the menu callbacks
     * first use it.
     */
    private val menuNavigationView by inject<MenuNavigationView> { parametersOf(requireActivity()) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_product_list, container, false)

        // Enable options menu for toolbar
        setHasOptionsMenu(true)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        // Setting toolbar
        setUpToolbar(toolbar)

        // Skipped when the layout has no view with this id.
        view.findViewById<ProductListView>(R.id.product_list_view)?.setUp(toolbar, args.title)

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base fragment gets the first chance. Only items it leaves unhandled reach the menu
        // navigation view, whose result is returned.
        return if (!super.onOptionsItemSelected(item)) {
            menuNavigationView.onMenuItemSelected(item)
        } else true
    }

    private fun setUpToolbar(toolbar: Toolbar) {
        // This cast throws if the host activity is not an AppCompatActivity.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)

        ActivityLifecycleHelper.setUp(activity)
        // Set after setSupportActionBar, because supportActionBar reflects the toolbar only once
        // it is installed.
        activity.supportActionBar?.title = args.title
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu navigation view fills the menu before the superclass callback runs.
        menuNavigationView.setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
