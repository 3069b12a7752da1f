/*
 * Abstract bases for the detail page's links: a LinearLayout container that the links binding
 * adapter fills with the whole list, and a view for a single link.
 */
package com.obvador.platform.view.product.link.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.domain.product.detail.link.model.Link

abstract class LinkListContainer : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called only with a non-null list, because the binding adapter skips null.
     */
    abstract fun setUp(links: List<Link>)
}

abstract class LinkSectionView : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows one link.
     */
    abstract fun setUp(link: Link)
}
