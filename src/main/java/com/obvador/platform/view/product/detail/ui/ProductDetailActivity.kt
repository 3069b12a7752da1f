package com.obvador.platform.view.product.detail.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.video.model.ProductVideoNavigator

/**
 * Activity that has the product detail fragment
 */
open class ProductDetailActivity : BaseActivity() {

    private val navController by lazy { findNavController(R.id.my_nav_host_fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLifecycleHelper.onActivityCreated(this)
        setContentView(R.layout.activity_product_detail)
        // The graph is set with start arguments, so the start fragment's navArgs read these intent
        // values.
        navController.navigatorProvider.addNavigator(ProductVideoNavigator(this))
        navController.setGraph(R.navigation.product_detail_nav_graph, PoqProductDetailFragmentArgs(
            intent.getStringExtra(KEY_PRODUCT_ID)!!,
            intent.getStringExtra(KEY_LISTING_ID),
            intent.getStringExtra(KEY_SOURCE)!!
        ).toBundle())
    }

    override fun onDestroy() {
        ActivityLifecycleHelper.onActivityDestroyed(this)
        super.onDestroy()
    }

    override fun navigateBack() {
        // Uses the base navigation only when navigateUp() returns false.
        if (!navController.navigateUp()) super.navigateBack()
    }

    companion object {
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_LISTING_ID = "listingId"
        private const val KEY_SOURCE = "source"

        /**
         * Creates an activity intent to show product detail page.
         *
         * @param context Context of current activity.
         * @param productId Identifier of product to display details.
         * @param listingId identifier of listing selected.
         * @param source identifier of source of navigation.
         * @return Intent to navigate to a product detail.
         */
        @JvmStatic
        fun createIntent(context: Context, productId: String, listingId: String?, source: String): Intent =
            Intent(context, ProductDetailActivity::class.java).apply {
                // Keys must match those read in onCreate, otherwise the required extras come back
                // null.
                putExtra(KEY_PRODUCT_ID, productId)
                putExtra(KEY_LISTING_ID, listingId)
                putExtra(KEY_SOURCE, source)
            }
    }
}
