/*
 * Shows the reviews for one product that is passed in the launch intent. createIntent stores the
 * product under the "product" key, and the product getter reads it back from that key on every
 * access. onCreate binds the injected view model to the views, starts loading reviews and
 * registers the activity with the lifecycle helper. onDestroy tears these down before
 * super.onDestroy.
 */
package com.obvador.app.platform.presentation.reviews.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import shop.mobile.app.platform.binding.ViewBinder
import platform.core.shared.app.data.product.model.Product
import shop.mobile.app.platform.domain.reviews.models.ReviewItem
import shop.mobile.app.platform.presentation.common.adapters.ItemAdapter
import shop.mobile.app.platform.presentation.reviews.viewmodel.ReviewsViewModel
import javax.inject.Inject

class ReviewsActivity : BaseActivity() {

    @Inject
    lateinit var adapter: ItemAdapter<ReviewItem>

    @Inject
    lateinit var viewModel: ReviewsViewModel

    @Inject
    lateinit var viewBinder: ViewBinder<ReviewsViewModel>

    val product: Product
        get() {
            // The cast fails if the activity was started without the "product" extra, so it has to
            // be launched through createIntent.
            return intent.getSerializableExtra("product") as Product
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.viewBinder.bind(viewModel)

        viewModel.loadReviews()

        ActivityLifecycleHelper.setUp(this)
        ActivityLifecycleHelper.onActivityCreated(this)
    }

    override fun onDestroy() {
        this.viewModel.destroy()
        this.adapter.release()

        ActivityLifecycleHelper.onActivityDestroyed(this)

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true lets the options menu be shown, although no items are added to it here.
        return true
    }

    /**
     * [ReviewsActivity] intent factory.
     */
    companion object {

        /**
         * Create new [ReviewsActivity] intent instance.
         *
         * @param context the intent context.
         * @param product [Product].
         */
        @JvmStatic
        fun createIntent(context: Context, product: Product): Intent {
            return Intent(context, ReviewsActivity::class.java)
                .putExtra("product", product)
        }
    }
}
