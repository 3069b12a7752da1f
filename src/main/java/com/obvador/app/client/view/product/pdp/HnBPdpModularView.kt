/*
 * A product detail view that binds a PdpViewModel and a message handler to its layout and sends
 * product loads and colour swatch choices to that view model. The host calls bind, then
 * loadProduct, forwards onResume, and calls unbind at teardown. loadProduct stores the source that
 * later swatch loads reuse. The scroll view's visibility follows productVisibility through a
 * callback that loadProduct adds and unbind removes.
 */
package com.obvador.app.client.view.product.pdp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding

import com.solsavo.hollandbarret.R
import com.obvador.app.platform.BR
import com.obvador.app.client.view.product.pdp.colorswatch.HnBColorSwatchesView
import platform.core.shared.app.data.product.model.Product
import com.obvador.app.platform.mapper.Mapper
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.app.platform.ui.messages.SystemMessageHandler
import com.obvador.app.platform.extensions.ViewVisibility
import com.obvador.app.platform.view.modularPDP.PdpModularView
import com.obvador.app.platform.view.modularPDP.PdpToolbarBackground
import com.obvador.app.platform.view.modularPDP.PdpViewModel
import com.obvador.app.platform.view.modularPDP.ProductInfoSectionView
import com.obvador.app.platform.view.product.size.ProductSizeDialog
import com.obvador.coreui.binding.observable.OnChangeCallback
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper

import io.reactivex.disposables.CompositeDisposable

class HnBPdpModularView : FrameLayout, PdpModularView {

    protected val compositeDisposable = CompositeDisposable()
    /**
     * Property initializers run in declaration order, so this inflation happens before the
     * findViewById lookups below.
     */
    protected val binding: ViewDataBinding =
            BindingInflater.inflate(this, R.layout.pdpViewLayout)
    protected lateinit var pdpViewModel: PdpViewModel
    protected lateinit var source: String
    protected var scrollView: View? = findViewById(R.id.pdp_modular_scroll_view)
    protected var productInfoSectionView: ProductInfoSectionView? =
            findViewById(R.id.pdp_modular_product_info_section_view)
    protected var colorSwatchesView: HnBColorSwatchesView? =
            findViewById(R.id.pdp_modular_color_swatches_view)
    /**
     * A single instance, so unbind removes exactly the callback that loadProduct added.
     */
    private val refreshObserver = OnChangeCallback { updateScrollViewVisibility() }

    /**
     * Every constructor subscribes to the swatches and gives the binding the context's lifecycle
     * owner, so LiveData in the layout can update.
     */
    constructor(context: Context) : super(context) {
        subscribeToColorSwatches()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        subscribeToColorSwatches()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        subscribeToColorSwatches()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    /**
     * A chosen swatch reloads the product with the swatch's ids and the stored source, so bind and
     * loadProduct must have run first. With no swatch view, nothing subscribes.
     */
    private fun subscribeToColorSwatches() {
        val subscribeToColorSwatches = colorSwatchesView?.colorObservable?.subscribe {
            pdpViewModel.loadProduct(it.productId, it.externalId, source)
        }
        subscribeToColorSwatches?.let { compositeDisposable.add(it) }
    }

    /**
     * Hands the snackbar, size dialog and error mapper to the info section, sets the layout
     * variables and applies them at once.
     */
    override fun bind(
            pdpViewModel: PdpViewModel,
            systemMessageHandler: SystemMessageHandler,
            customSnackBar: CustomSnackBar,
            sizeSelector: ProductSizeDialog,
            poqErrorToErrorStringMapper: Mapper<String, DeepLinkError>
    ) {
        this.pdpViewModel = pdpViewModel
        (findViewById<View>(R.id.pdp_modular_product_info_section_view) as ProductInfoSectionView).setup(
                customSnackBar,
                sizeSelector,
                poqErrorToErrorStringMapper
        )

        BindingUtils.setVariable(binding, BR.formViewModel, pdpViewModel)
        BindingUtils.setVariable(binding, BR.handler, systemMessageHandler)

        binding.executePendingBindings()
    }

    protected fun updateScrollViewVisibility() {
        scrollView?.let {
            ViewVisibility.visible(it, pdpViewModel.productVisibility.get())
        }
    }

    override fun onResume() {
        pdpViewModel.onResume()
    }

    override fun setUpToolbarBackground(toolbar: Toolbar) {
        scrollView?.let { PdpToolbarBackground.setUp(toolbar, it) }
    }

    /**
     * A preloaded product is shown at once; without one, visibility is refreshed from the current
     * state. The full product is then requested either way.
     */
    override fun loadProduct(productId: Int, externalId: String, source: String, product: Product?) {
        this.source = source
        if (product != null) {
            pdpViewModel.showProduct(product)
        } else {
            updateScrollViewVisibility()
        }
        pdpViewModel.productVisibility.addCallback(refreshObserver)
        productInfoSectionView?.setProductPreloaded(product != null)
        pdpViewModel.loadProduct(productId, externalId, source)
    }

    /**
     * Undoes the setup: drops the visibility callback, disposes the view model, unbinds the info
     * section and clears the swatch subscriptions.
     */
    override fun unbind() {
        pdpViewModel.productVisibility.removeCallback(refreshObserver)
        pdpViewModel.dispose()
        productInfoSectionView?.unbind()
        compositeDisposable.clear()
    }
}
