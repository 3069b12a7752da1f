/*
 * Inflates the shared navigation menu into an activity's options menu and starts the home, cart or
 * product list activity for its items. A submitted search opens a product list for the query. The
 * bag's custom action view is routed through the same selection handler as an ordinary menu tap.
 */
package com.obvador.navigation.menu

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.obvador.app.platform.R
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.platform.view.checkout.cart.ui.CartActivity
import com.obvador.platform.view.product.list.ui.ProductListActivity

/**
 * The shared toolbar menu (home, search, bag) of an activity, and where its items lead.
 */
class MenuNavigationView(private val activity: Activity) {

    fun setupMenu(menu: Menu) {
        activity.menuInflater.inflate(R.menu.menu_navigation, menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                activity.startActivity(ProductListActivity.newIntent(activity, query))
                return true
            }

            // Returning false leaves typing to the SearchView's default handling.
            override fun onQueryTextChange(newText: String) = false
        })
        val bag = menu.findItem(R.id.action_bag)
        // Taps on a custom action view do not reach the activity's item selection, so they are
        // forwarded here by hand.
        bag.actionView?.setOnClickListener { onMenuItemSelected(bag) }
    }

    fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_home -> {
            activity.startActivity(MainActivity.createIntent(activity, null, null))
            true
        }
        R.id.action_bag -> {
            activity.startActivity(CartActivity.newIntent(activity))
            true
        }
        else -> false
    }
}
