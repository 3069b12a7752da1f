/*
 * Hosts a product detail screen inside a view. bindDetails inflates a layout chosen through Koin,
 * puts the coordinator view model and toolbar into the data binding, and subscribes to error,
 * navigation and add-to-cart events. It then asks the coordinator to load the product, but only
 * once. Both coordinator view models are resolved lazily through the hosting activity, so they are
 * tied to that activity rather than to this view. Error events reveal the error screen, and its
 * retry button reloads the same ids and hides the screen again.
 */
package com.obvador.platform.view.product.detail.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import com.obvador.app.platform.koin.MapperQualifiers
import com.obvador.app.platform.mapper.Mapper
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.inflate
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe
import com.obvador.platform.domain.product.detail.model.entity.ProductDetailIds
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.view.product.detail.BR
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.product.detail.navigator.AddToCartNavigator
import com.obvador.platform.view.product.detail.viewmodel.AddToCartCoordinatorViewModel
import com.obvador.platform.view.product.detail.viewmodel.ProductDetailCoordinatorViewModel
import com.obvador.core.presentation.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * It is a view container for a ProductDetail view that requests its data internal.
 */
open class PoqProductDetailView : ProductDetailView {

    /**
     * Assigned only in initBinding, so reading it before bindDetails throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ViewDataBinding

    /**
     * Keeps the most recently registered restore listener so that listener can unregister itself
     * once the target offset is reached.
     */
    private var layoutListener: OnGlobalLayoutListener? = null

    /**
     * Resolved on first use, which should come after initBinding has inflated the layout; lazy
     * would cache a null found earlier.
     */
    private val errorScreen: ErrorScreen? by lazy { findViewById<ErrorScreen>(R.id.error_screen) }

    private val scrollView: NestedScrollView? by lazy { findViewById<NestedScrollView>(R.id.scroll_view) }

    // Uses the activity-scoped view model and falls back to a plain Koin lookup when that fails.
    protected val productDetailCoordinatorViewModel: ProductDetailCoordinatorViewModel by lazy {
        try {
            // The lookup is typed as BaseViewModel and then cast, so a definition of another type
            // under this qualifier also falls into the catch branch.
            ContextHelper.getActivity(context).getViewModel(
                BaseViewModel::class,
                named(ProductDetailCoordinatorViewModel::class.java.name),
                { parametersOf(ContextHelper.getActivity(context)) }
            ) as ProductDetailCoordinatorViewModel
        } catch (exception: Exception) {
            // Passes the same qualifier and activity parameter as the scoped lookup, so the
            // definition receives identical arguments either way.
            getKoin().get<ProductDetailCoordinatorViewModel>(
                qualifier = named(ProductDetailCoordinatorViewModel::class.java.name),
                parameters = { parametersOf(ContextHelper.getActivity(context)) }
            )
        }
    }

    // Uses the activity-scoped view model and falls back to a plain Koin lookup when that fails.
    protected val addToCartCoordinatorViewModel: AddToCartCoordinatorViewModel by lazy {
        try {
            ContextHelper.getActivity(context).getViewModel(
                BaseViewModel::class,
                named(AddToCartCoordinatorViewModel::class.java.name),
                { parametersOf(ContextHelper.getActivity(context)) }
            ) as AddToCartCoordinatorViewModel
        } catch (exception: Exception) {
            getKoin().get<AddToCartCoordinatorViewModel>(
                qualifier = named(AddToCartCoordinatorViewModel::class.java.name),
                parameters = { parametersOf(ContextHelper.getActivity(context)) }
            )
        }
    }

    private val customSnackBar: CustomSnackBar by lazy { getKoin().get<CustomSnackBar>() }

    /**
     * Turns add-to-cart error events into the snackbar message text.
     */
    private val poqErrorToErrorStringMapper: Mapper<String, DeepLinkError> by lazy {
        getKoin().get<Mapper<String, DeepLinkError>>(
            qualifier = named(MapperQualifiers.errorToErrorStringMapperName())
        )
    }

    private val addToCartNavigator: AddToCartNavigator by lazy {
        getKoin().get<AddToCartNavigator> {
            // Requires the context to resolve to an activity that exposes supportFragmentManager.
            parametersOf(ContextHelper.getActivity(context).supportFragmentManager)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override var scrollState: Int
    get() {
        // Reads 0 when the layout has no scroll view.
        return scrollView?.scrollY ?: 0
    }
    set(value) {
        // The restore waits for layout because the scroll view cannot reach offsets beyond its
        // measured content. For example, with value 800 and content that is not yet tall enough,
        // the setter yields a smaller scrollY, so the listener stays and retries on later layouts
        // until scrollY equals 800. With value 0 nothing is set, and the listener removes itself
        // as soon as scrollY reads 0.
        layoutListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (value != 0) {
                    scrollView?.scrollY = value
                }

                scrollView?.let { scrollView ->
                    if (scrollView.scrollY == value) {
                        scrollView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
                    }
                }
            }
        }

        // With no scroll view, nothing is registered and the requested offset is dropped.
        scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun setUpErrorScreen(
        productDetailIds: ProductDetailIds,
        source: String
    ) {
        configureErrorRetry(productDetailIds, source)

        observeErrorRequests()
    }

    private fun initBinding(toolbar: Toolbar) {
        binding = inflate<ViewDataBinding>(
            this,
            getKoin().get<Int>(qualifier = named("ProductDetailViewAliasName"), parameters = null)
        ).apply {

            BindingUtils.setVariable(
                this,
                BR.productDetailCoordinatorViewModel,
                productDetailCoordinatorViewModel
            )
            BindingUtils.setVariable(this, BR.toolbar, toolbar)

            // Applies the variables at once; the lifecycle owner set next lets LiveData-backed
            // expressions keep updating while that owner is active.
            executePendingBindings()
            setLifecycleOwner(
                ContextHelper.getLifecycleOwner(context)
            )
        }
    }

    override fun bindDetails(productDetailIds: ProductDetailIds, toolbar: Toolbar, source: String) {
        initBinding(toolbar)

        setUpErrorScreen(productDetailIds, source)

        observeNavigationEvents()

        observeAddToCartEvents()

        // The coordinator outlives this view, so a coordinator that already holds ids is not
        // reloaded; the retry action reloads unconditionally.
        if (!productDetailCoordinatorViewModel.isInitialized()) {
            productDetailCoordinatorViewModel.updateProductIds(
                productDetailIds, source
            )
        }
    }

    private fun configureErrorRetry(productDetailIds: ProductDetailIds, source: String) {
        // Captures the ids and source given to bindDetails.
        errorScreen?.setButtonAction {
            productDetailCoordinatorViewModel.updateProductIds(
                productDetailIds, source
            )
            errorScreen?.visibility = View.GONE
        }
    }

    private fun observeAddToCartEvents() {
        // Observers follow the context's lifecycle, and each bindDetails call registers another
        // set of them.
        addToCartCoordinatorViewModel.addedToCartEvent.observe(context) {
            customSnackBar.show(
                scrollView ?: this,
                resources.getString(R.string.message_added_to_cart)
            )
        }
        addToCartCoordinatorViewModel.addToCartErrorEvent.observe(context) {
            customSnackBar.show(
                scrollView ?: this,
                poqErrorToErrorStringMapper.map(it)
            )
        }
    }

    private fun observeNavigationEvents() {
        // Each add-to-cart navigation event is forwarded unchanged to the navigator.
        productDetailCoordinatorViewModel.productDetailViewModel
            .addToCartNavigationEvent.observe(context, addToCartNavigator::navigate)
    }

    private fun observeErrorRequests() {
        // Only shows the error screen; it is hidden again by the retry action.
        productDetailCoordinatorViewModel.errorEvent.observe(context) {
            errorScreen?.visibility = View.VISIBLE
        }
    }
}
