/*
 * Gives custom FrameLayout views the three standard constructors, so they can be built in code or
 * inflated from XML, and lets them resolve Koin dependencies.
 */
package com.obvador.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import org.koin.core.KoinComponent

/**
 * FrameLayout base of the app's views, with access to the Koin graph.
 */
open class BaseView : FrameLayout, KoinComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
