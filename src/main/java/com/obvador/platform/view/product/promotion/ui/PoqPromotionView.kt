package com.obvador.platform.view.product.promotion.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel
import com.obvador.platform.view.product.resources.BR
import com.obvador.platform.view.product.resources.R
import org.koin.core.inject

/**
 * Default implementation of the [PromotionView].
 */
open class PoqPromotionView : PromotionView {

    /**
     * Layout binding perform direct access to the views.
     */
    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.layout.promotionViewLayout)

    /**
     * View-model associated with the view.
     */
    protected val promotionViewModel: PromotionViewModel by inject()

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context the [Context] the view is running in
     * @param attrs the attributes of the XML tag that is inflating the view
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Constructor that is called when inflating a view from XML or when creating
     * a view programmatically.
     *
     * @param context the [Context] the view is running in
     * @param defStyle the default style the view must be applied
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Constructor that is called when creating a view programmatically.
     *
     * @param context the [Context] the view is running in
     */
    constructor(context: Context) : super(context)

    /**
     * Bind information from the view-model into the UI.
     */
    private fun bindViewModel() {
        // The view-model is bound before the promotion is set, so the layout is already wired when
        // the value arrives.
        BindingUtils.setVariable(binding, BR.promotionViewModel, promotionViewModel)
        // This applies the binding now rather than on the next frame.
        binding.executePendingBindings()
        // With a lifecycle owner, the binding can observe lifecycle-aware values in the view-model
        // and refresh the layout when they change.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    /**
     * {@inheritDoc}
     */
    override fun setUp(promotion: String) {
        // The order matters: the binding must exist before the view-model gets the promotion.
        bindViewModel()
        promotionViewModel.updatePromotion(promotion)
    }
}
