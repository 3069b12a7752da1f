/*
 * Abstract base for the product description section. The description binding adapter calls setUp
 * with each bound value.
 */
package com.obvador.platform.view.product.description.ui

import android.content.Context
import android.util.AttributeSet
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.domain.product.detail.model.entity.ProductDescription

/**
 * The description section of the detail page.
 */
abstract class DescriptionSectionView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The value may be null, because the binding adapter passes it on unchecked, so
     * implementations must handle null.
     */
    abstract fun setUp(value: ProductDescription?)
}
