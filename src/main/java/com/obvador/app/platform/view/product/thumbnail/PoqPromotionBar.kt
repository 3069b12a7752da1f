/*
 * Non-expandable promotion bar: it inflates the promotion layout, binds the assigned
 * PromotionViewModel to it and forwards promotion text to that model. setupPromotionBar only
 * delegates to the PromotionBar interface's default implementation.
 */
package com.obvador.app.platform.view.product.thumbnail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.inflate
import platform.core.shared.app.data.product.model.Product
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel
import shop.modules.promotionbar.BR
import shop.modules.promotionbar.R

class PoqPromotionBar : FrameLayout, PromotionBar {

    private val binding = inflate<ViewDataBinding>(this, R.layout.promotionBarLayout)

    override var promotion: String? = null
        set(value) {
            field = value
            // Forwarded only when a view model is present; assigning viewModel later does not
            // resend the stored text, so viewModel must be set first.
            viewModel?.updatePromotion(value)
        }

    /**
     * Stored only; this bar has no toggle for it to hide.
     */
    override var badge: Boolean = false

    override var viewModel: PromotionViewModel? = null
        set(value) {
            field = value
            BindingUtils.setVariable(binding, BR.viewModel, value)
            binding.executePendingBindings()
        }

    override fun setupPromotionBar(product: Product) {
        super<PromotionBar>.setupPromotionBar(product)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
