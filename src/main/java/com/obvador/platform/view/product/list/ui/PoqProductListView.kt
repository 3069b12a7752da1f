/*
 * Builds a data-bound product list screen, obtains a ProductListViewModel, and connects it to the
 * layout, an error screen and a sort/filter bar. The host calls setUp once. It binds the view
 * model, installs the retry action and error observer, then observes the product list to adjust
 * the toolbar. It loads products only if the view model is not already loaded. The view model is
 * resolved lazily on first access, so every observer and the retry action share that one instance.
 */
package com.obvador.platform.view.product.list.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.dpToPx
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.product.list.BR
import com.obvador.platform.view.product.list.R
import com.obvador.platform.view.product.list.viewmodel.ProductListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * Default implementation of [ProductListView].
 */
open class PoqProductListView : ProductListView {

    /**
     * Main constructor for this view.
     *
     * @param context [Context]
     */
    constructor(context: Context) : super(context)

    /**
     * Attribute constructor for this view.
     *
     * @param context [Context]
     * @param attrs [AttributeSet]
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * DefStyleAttr constructor for this view.
     *
     * @param context [Context]
     * @param attrs [AttributeSet]
     * @param defStyleAttr [Int]
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.layout.productListViewLayout)

    /**
     * Nullable lookup, so a layout without error_screen simply skips showing errors and setting
     * the retry action.
     */
    private val errorScreen: ErrorScreen? by lazy {

        findViewById<ErrorScreen?>(R.id.error_screen)
    }

    private val sortFilterToolbar: View? by lazy {
        this.findViewById<View>(R.id.toolbar_sort_filter)
    }

    protected val productListViewModel: ProductListViewModel by lazy {
        // Prefers the view model of the hosting fragment and falls back to the root Koin scope.
        try {
            // A null result from findFragment, as when no hosting fragment is found, leaves
            // viewModel null and takes the root-scope path below.
            val viewModel = ContextHelper.findFragment(context)?.let {
                it.getViewModel(
                    BaseViewModel::class,
                    named(ProductListViewModel::class.java.name),
                    null
                ) as ProductListViewModel
            }
            viewModel ?: getKoin().get<ProductListViewModel>(
                named(ProductListViewModel::class.java.name),
                null
            )
        } catch (e: Exception) {
            // Any exception in the fragment lookup, including a failed cast to
            // ProductListViewModel, lands here and uses the same root-scope lookup as the null
            // case.
            getKoin().get<ProductListViewModel>(
                named(ProductListViewModel::class.java.name),
                null
            )
        }
    }

    /**
     * Each error emission makes the error screen visible. Only the retry action hides it again.
     */
    private fun observeError() {
        LiveDataObserver.observe(productListViewModel.error, context) {
            errorScreen?.visibility = View.VISIBLE
        }
    }

    private fun bindViewModel() {
        // The view model must be set before executePendingBindings so the layout's expressions see
        // it on the first binding pass.
        BindingUtils.setVariable(binding, BR.viewModel, productListViewModel)
        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    /**
     * The keyword is captured once at setUp, so a retry always reloads the original search.
     */
    private fun setRetryButton(searchKeyword: String) {
        errorScreen?.setButtonAction {
            productListViewModel.loadProducts(searchKeyword)
            errorScreen?.visibility = View.GONE
        }
    }

    private fun setUpErrorScreen(searchKeyword: String) {
        setRetryButton(searchKeyword)
        observeError()
    }

    override fun setUp(toolbar: Toolbar, searchKeyword: String) {

        bindViewModel()
        setUpErrorScreen(searchKeyword)
        observeProducts(toolbar)

        // Skipping the load when isLoaded is set means an already-filled view model is not queried
        // again for the same screen.
        if (!productListViewModel.isLoaded) {
            productListViewModel.loadProducts(searchKeyword)
        }
    }

    private fun observeProducts(toolbar: Toolbar) {
        LiveDataObserver.observe(productListViewModel.getProducts(), context) {

            // An empty list gives the main toolbar a 4dp elevation and hides the sort/filter bar.
            // A non-empty list flattens the toolbar to 0 and shows the bar.
            if (it.isEmpty()) {
                toolbar.elevation = context.dpToPx(4f)
                sortFilterToolbar?.visibility = GONE
            } else {
                toolbar.elevation = 0f
                sortFilterToolbar?.visibility = View.VISIBLE
            }
        }
    }
}
