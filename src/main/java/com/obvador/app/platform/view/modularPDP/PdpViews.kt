/*
 * Declares the views of the modular product page and small helpers for them. A host binds
 * PdpModularView to the view model and its UI helpers, then forwards resume, product loads and
 * unbinding. PdpToolbarBackground ties the toolbar's background opacity to scroll distance.
 * ProductInfoSectionView shows the title, brand, price and add-to-bag button, and it can stay
 * hidden until a loaded product arrives.
 */
package com.obvador.app.platform.view.modularPDP

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.obvador.app.platform.R
import com.obvador.app.platform.mapper.Mapper
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.app.platform.ui.messages.SystemMessageHandler
import com.obvador.app.platform.view.product.size.ProductSizeDialog
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.view.product.list.ui.setPrice
import platform.core.shared.app.data.product.model.Product

/**
 * The modular product page a PDP screen hosts.
 */
interface PdpModularView {
    fun bind(
        pdpViewModel: PdpViewModel,
        systemMessageHandler: SystemMessageHandler,
        customSnackBar: CustomSnackBar,
        sizeSelector: ProductSizeDialog,
        poqErrorToErrorStringMapper: Mapper<String, DeepLinkError>
    )

    fun onResume()
    fun setUpToolbarBackground(toolbar: Toolbar)
    /**
     * Receives the product itself when the caller already has it, or null when it has to be loaded
     * from the two ids.
     */
    fun loadProduct(productId: Int, externalId: String, source: String, product: Product?)
    fun unbind()
}

/**
 * Fades the toolbar's background in as the page scrolls.
 */
object PdpToolbarBackground {
    fun setUp(toolbar: Toolbar, scrollView: View) {
        // mutate() keeps the alpha change on this drawable alone, so other users of the same
        // resource are not faded.
        toolbar.background?.mutate()?.alpha = 0
        (scrollView as? NestedScrollView)?.setOnScrollChangeListener { _: NestedScrollView, _: Int, y: Int, _: Int, _: Int ->
            toolbar.background?.alpha = (y * 255 / toolbar.height.coerceAtLeast(1)).coerceIn(0, 255)
        }
    }
}

/**
 * A section of the modular product page, given the product it shows.
 */
open class PdpSectionView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Does nothing by default; subclasses override it to draw their part of the product.
     */
    open fun setProduct(product: Product?) = Unit
}

/**
 * The product's title, brand and price with its add-to-bag button.
 */
class ProductInfoSectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val title: TextView
    private val brand: TextView
    private val price: TextView
    private val addToBagButton: AddToBagButton

    init {
        orientation = VERTICAL
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its children.
        inflate(context, R.layout.view_product_info_section, this)
        title = findViewById(R.id.product_info_section_title)
        brand = findViewById(R.id.product_info_section_brand)
        price = findViewById(R.id.product_info_section_price)
        addToBagButton = findViewById(R.id.product_info_section_add_to_bag)
    }

    /**
     * The add-to-bag button takes its snack bar, size dialog and error texts from its activity.
     */
    fun setup(customSnackBar: CustomSnackBar, sizeSelector: ProductSizeDialog, errorMapper: Mapper<String, DeepLinkError>) = Unit

    /**
     * A product handed in is shown at once; otherwise the section waits for the loaded one.
     */
    fun setProductPreloaded(preloaded: Boolean) {
        // INVISIBLE keeps the section's space in the layout, so content below does not jump when
        // the product arrives.
        visibility = if (preloaded) VISIBLE else INVISIBLE
    }

    fun setProduct(product: Product?) {
        // A null product leaves the section exactly as it was, including its visibility.
        product ?: return
        title.text = product.title
        brand.text = product.brand
        // The special price takes precedence; the regular price is used only when there is none.
        setPrice(price, product.specialPrice ?: product.price?.value)
        addToBagButton.bind(context, product)
        // Shows the section even if setProductPreloaded(false) hid it earlier.
        visibility = VISIBLE
    }

    /**
     * Lets the button release what bind() gave it; call when the section leaves the page.
     */
    fun unbind() = addToBagButton.release()
}
