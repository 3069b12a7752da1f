/*
 * Abstract bases for the detail page's promotions: a LinearLayout container that the promotions
 * binding adapter fills with the text list, and a view for a single promotion.
 */
package com.obvador.platform.view.product.promotion.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvador.core.ui.view.BaseView

abstract class PromotionListBase : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called only with a non-null list, because the binding adapter skips null.
     */
    abstract fun setUp(promotions: List<String>)
}

abstract class PromotionView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows the text of one promotion.
     */
    abstract fun setUp(promotion: String)
}
