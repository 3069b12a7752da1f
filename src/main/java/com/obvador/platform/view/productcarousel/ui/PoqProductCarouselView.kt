/*
 * Shows a product list in a RecyclerView, driven by a coordinator view model. The first setUp call
 * resolves that view model, either from the hosting fragment or from Koin. It then binds the view
 * model to the layout, attaches the Koin-provided adapter and layout manager, observes products
 * into the adapter and registers for lifecycle callbacks. Every setUp call then asks the view
 * model to load products for its cache key. Adapter clicks come back through handleProductClick to
 * the navigator, and onDestroy detaches the adapter.
 */
package com.obvador.platform.view.productcarousel.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.productcarousel.BR
import com.obvador.platform.view.productcarousel.R
import com.obvador.platform.view.productcarousel.adapter.BaseProductCarouselAdapter
import com.obvador.platform.view.productcarousel.di.ProductCarouselQualifiers
import com.obvador.platform.view.productcarousel.navigator.ProductCarouselNavigator
import com.obvador.platform.view.productcarousel.viewmodel.ProductCarouselCoordinatorViewModel
import com.obvador.platform.view.productcarousel.viewmodel.ProductCarouselListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.inject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PoqProductCarouselView : ProductCarouselView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Handed to the adapter as its click callback through Koin parameters; first throws if no
     * variant has the selected variant id.
     */
    private fun handleProductClick(productDetail: ProductDetail) {
        productCarouselNavigator.openProductDetail(
            productDetail.id,
            productDetail.variants.first { it.id == productDetail.selectedVariantId }.externalId
        )
    }

    /**
     * Assigned only in the first setUp, so bindViewModel and observeProducts must not run before
     * it.
     */
    protected lateinit var productCarouselCoordinatorViewModel: ProductCarouselCoordinatorViewModel

    /**
     * Created during construction, so setTitle can be used even before setUp.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.attr.productCarouselLayout)

    /**
     * Makes the view-model lookup, binding and observer registration happen once, while later
     * setUp calls only reload products.
     */
    private var initialized = false

    /**
     * Resolved lazily on first use, with this view's click handler as the injection parameter.
     */
    private val adapter: BaseProductCarouselAdapter<Any, *> by inject(named(ProductCarouselQualifiers.adapterName())) {
        parametersOf(::handleProductClick)
    }

    private val layoutManager: RecyclerView.LayoutManager by inject(named("ProductCarousel LayoutManager")) {
        parametersOf(context)
    }

    private val productCarouselNavigator: ProductCarouselNavigator by inject {
        parametersOf(ContextHelper.getActivity(context))
    }

    /**
     * Looked up lazily so the search runs only after the binding has inflated the layout.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.product_carousel_recycler_view)
    }

    private fun bindViewModel() {

        BindingUtils.setVariable(
            binding,
            BR.viewModel,
            productCarouselCoordinatorViewModel
        )
        // Applies the new variable right away instead of waiting for the next frame.
        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        observeProducts()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops the adapter before the parent's cleanup so the RecyclerView no longer holds it
        // once the lifecycle is destroyed.
        recyclerView.adapter = null
        super.onDestroy(owner)
    }

    /**
     * Open so subclasses can change how product lists reach the adapter; by default each emission
     * goes to submitList.
     */
    protected open fun observeProducts() {
        LiveDataObserver.observe(productCarouselCoordinatorViewModel.products, context, adapter::submitList)
    }

    override fun setTitle(title: String) {
        BindingUtils.setVariable(
            binding,
            BR.title,
            title
        )
        binding.executePendingBindings()
    }

    override fun setUp(cacheKey: String?, listener: ProductCarouselListener?) {
        if (!initialized) {
            // One definition serves both lookup paths, so the listener reaches the view model
            // wherever it comes from.
            val parameters: ParametersDefinition = { parametersOf(listener) }

            // Reuse the hosting fragment's view model when there is one, otherwise resolve it from Koin.
            productCarouselCoordinatorViewModel = try {
                val fragment = ContextHelper.findFragment(context)
                val viewModel = fragment?.getViewModel<BaseViewModel>(
                    named(ProductCarouselCoordinatorViewModel::class.java.name),
                    parameters
                )
                // A missing fragment or a view model of another type falls through to Koin.
                viewModel as? ProductCarouselCoordinatorViewModel
                    ?: getKoin().get<ProductCarouselCoordinatorViewModel>(
                        named(ProductCarouselCoordinatorViewModel::class.java.name),
                        parameters
                    )
            } catch (exception: Exception) {
                // Any exception from the fragment lookup also falls back to Koin.
                getKoin().get<ProductCarouselCoordinatorViewModel>(
                    named(ProductCarouselCoordinatorViewModel::class.java.name),
                    parameters
                )
            }

            bindViewModel()
            setupRecyclerView()

            // Registers this view so onDestroy is called when the hosting lifecycle ends.
            ContextHelper.getLifecycle(context).addObserver(this)

            initialized = true
        }

        // Runs on every call, including the first one right after setup.
        productCarouselCoordinatorViewModel.loadProducts(cacheKey)
    }
}
