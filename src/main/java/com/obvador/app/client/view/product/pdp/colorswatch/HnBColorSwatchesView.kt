package com.obvador.app.client.view.product.pdp.colorswatch

import android.content.Context
import android.util.AttributeSet

import androidx.databinding.ViewDataBinding

import com.solsavo.hollandbarret.R
import com.obvador.app.platform.BR
import com.obvador.app.platform.view.modularPDP.PdpSectionView
import com.obvador.app.platform.view.modularPDP.PdpSectionViewModel
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils

import io.reactivex.Observable

import platform.core.shared.app.data.product.model.Product
import platform.core.shared.app.data.product.model.ProductColor
import platform.core.shared.app.ui.pdp.section.ProductInfoSectionViewModel

/**
 * This view is used to render the available colors for a product as well as allow the
 * selection of these colors by the user.
 */
class HnBColorSwatchesView : PdpSectionView {
    /**
     * The view model for this view.
     */
    var viewModel: PdpSectionViewModel? = null
        set(value) {
            field = value
            // This variable id must differ from the one used by productInfoSectionViewModel, or
            // one setter would replace the other's binding.
            BindingUtils.setVariable(binding, BR.formViewModel, value)
        }

    /**
     * Product information view model
     */
    var productInfoSectionViewModel: ProductInfoSectionViewModel? = null
        set(value) {
            field = value
            BindingUtils.setVariable(binding, BR.productInfoSectionViewModel, value)
        }

    /**
     * Binding for this view
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.pdpColorSwatchesSectionLayout)

    /**
     * The color swatches scrollable.
     */
    protected val colorSwatchesScrollable: HnBColorSwatchesScrollable = findViewById(R.id.color_swatches_view_color_swatches_scrollable)

    /**
     * The property initializers run after super returns, so binding is inflated before
     * colorSwatchesScrollable looks up its view. Those two declarations must stay in this order.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Forwards click emissions from the scrollable. Because it is a PublishSubject, a subscriber
     * only gets colors clicked after it subscribes.
     */
    val colorObservable: Observable<ProductColor>
        get() = colorSwatchesScrollable.getColorObservable()
    
    /**
     * Set the product
     * @param product
     */
    override fun setProduct(product: Product?) {
        // The product goes to the view model, not straight to the scrollable. Null is ignored.
        product?.let { viewModel?.updateProduct(it) }
    }
}
