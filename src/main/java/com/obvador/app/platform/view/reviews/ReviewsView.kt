/*
 * Hosts the reviews layout and binds an assigned ReviewsViewModel to it, and setProduct hands a
 * product to that model. The view model must be assigned before setProduct, since a product passed
 * while viewModel is null is dropped.
 */
package com.obvador.app.platform.view.reviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.inflate
import platform.core.shared.app.data.product.model.Product
import shop.mobile.app.platform.presentation.reviews.viewmodel.ReviewsViewModel
import shop.modules.reviews.BR
import shop.modules.reviews.R

open class ReviewsView : FrameLayout {

    val binding = inflate<ViewDataBinding>(this, R.layout.reviewsLayout)

    var viewModel: ReviewsViewModel? = null
        set(value) {
            field = value
            BindingUtils.setVariable(binding, BR.viewModel, value)
            // Applies the new variable at once rather than on the next frame.
            binding.executePendingBindings()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setProduct(product: Product?) {
        // A null product is ignored and leaves the model's current product in place.
        product?.let { viewModel?.updateProduct(it) }
    }
}
