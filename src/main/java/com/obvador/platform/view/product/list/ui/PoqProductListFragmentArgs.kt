/*
 * Carries the product list's search keyword as its title in a Bundle.
 */
package com.obvador.platform.view.product.list.ui

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The start arguments of product_list_nav_graph: the search keyword, shown as the list's title.
 */
class PoqProductListFragmentArgs(val title: String) : NavArgs {

    fun toBundle() = Bundle().apply { putString(TITLE, title) }

    companion object {
        private const val TITLE = "title"

        /**
         * The title key is required; if it is missing, !! throws.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PoqProductListFragmentArgs(bundle.getString(TITLE)!!)
    }
}
