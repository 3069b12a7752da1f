/*
 * Base type for views that render an HTML string: subclasses implement setUp to receive the
 * content, and as a DefaultLifecycleObserver the view can be added to a lifecycle, as
 * PoqHTMLContentFragment does before calling setUp.
 */
package com.obvador.platform.view.htmlcontent.ui

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import com.obvador.core.ui.view.BaseView

abstract class HTMLContentView : BaseView, DefaultLifecycleObserver {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets up the view with the given html content
     */
    abstract fun setUp(content: String)
}
