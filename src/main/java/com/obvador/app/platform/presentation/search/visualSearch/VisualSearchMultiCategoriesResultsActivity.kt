/*
 * Displays visual search results across several categories for a response passed in the launch
 * intent under the "visualSearchResponse" key, which the getter reads back on each access.
 * Creation registers the activity with the lifecycle helper, initializes the view model and then
 * binds it to the views. Destruction tears down the view model, empties the adapter and
 * unregisters the activity before super.onDestroy.
 */
package com.obvador.app.platform.presentation.search.visualSearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obvador.app.platform.presentation.search.visualSearch.adapter.ResultsAdapter
import com.obvador.app.platform.presentation.search.visualSearch.viewmodel.VisualSearchViewModel
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.app.platform.view.base.BaseActivity
import shop.mobile.app.platform.binding.ViewBinder
import shop.mobile.app.platform.domain.product.search.models.VisualSearchResponse
import javax.inject.Inject

class VisualSearchMultiCategoriesResultsActivity : BaseActivity() {

    @Inject
    lateinit var adapter: ResultsAdapter<*>

    @Inject
    lateinit var viewModel: VisualSearchViewModel

    @Inject
    lateinit var viewBinder: ViewBinder<VisualSearchViewModel>

    val visualSearchResponse: VisualSearchResponse
        get() = intent.getSerializableExtra("visualSearchResponse") as VisualSearchResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityLifecycleHelper.setUp(this)

        ActivityLifecycleHelper.onActivityCreated(this)

        // The view model is initialized before binding, so the views attach to a view model that
        // is already set up.
        viewModel.initialize()

        viewBinder.bind(viewModel)
    }

    override fun onDestroy() {
        viewModel.destroy()
        adapter.clear()

        // Mirrors onActivityCreated in onCreate, so the activity is not left registered after it
        // is destroyed.
        ActivityLifecycleHelper.onActivityDestroyed(this)

        super.onDestroy()
    }

    companion object {

        /**
         * Create new instance of [VisualSearchMultiCategoriesResultsActivity].
         *
         * @param context of [VisualSearchMultiCategoriesResultsActivity].
         * @param visualSearchResponse [VisualSearchResponse].
         */
        @JvmStatic
        fun createIntent(context: Context, visualSearchResponse: VisualSearchResponse): Intent {
            val intent =
                Intent(context, VisualSearchMultiCategoriesResultsActivity::class.java)

            // This key must match the one read by the visualSearchResponse getter.
            intent.putExtra("visualSearchResponse", visualSearchResponse)
            return intent
        }
    }
}
