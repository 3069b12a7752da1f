/*
 * Base for share-section views: the three constructors pass straight through to BaseView, and each
 * subclass must implement setup to bind the content into a layout resource that the caller
 * chooses.
 */
package com.obvador.platform.view.product.share.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.obvador.core.ui.view.BaseView
import com.obvador.platform.view.product.share.model.ShareContent

abstract class ShareSectionBase : BaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setup(shareContent: ShareContent, @LayoutRes layoutRes: Int)
}
