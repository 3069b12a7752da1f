/*
 * Hosts the product list inside a navigation host and sets its graph on create. The search keyword
 * passed to newIntent as an extra becomes the PoqProductListFragmentArgs bundle for the graph's
 * start destination. It registers with ActivityLifecycleHelper after super.onCreate and
 * unregisters before super.onDestroy.
 */
package com.obvador.platform.view.product.list.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.view.product.list.R

/**
 * Renders the product list page of the app.
 */
open class ProductListActivity : BaseActivity() {
    companion object {
        /**
         * Returns the [Intent] to open [ProductListActivity].
         *
         * @param context [Context]
         * @param searchKeyword [String]
         * @return [Intent] of the [ProductListActivity]
         */
        @JvmStatic
        fun newIntent(context: Context, searchKeyword: String): Intent =
            Intent(context, ProductListActivity::class.java).apply {
                // This key must match the one read in onCreate.
                putExtra("searchKeyword", searchKeyword)
            }
    }

    private val navController by lazy {
        findNavController(R.id.my_nav_host_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLifecycleHelper.onActivityCreated(this)
        setContentView(R.layout.activity_productlist)
        // The !! throws if the activity was started without the keyword extra, for example by an
        // intent not built through newIntent.
        navController.setGraph(
            R.navigation.product_list_nav_graph,
            PoqProductListFragmentArgs(
                intent.getStringExtra("searchKeyword")!!
            ).toBundle()
        )
    }

    override fun onDestroy() {
        ActivityLifecycleHelper.onActivityDestroyed(this)
        super.onDestroy()
    }
}
