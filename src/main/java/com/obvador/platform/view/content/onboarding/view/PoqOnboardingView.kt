/*
 * Onboarding view with a no-op release; its constructors forward to the base view so it can be
 * created in code or inflated from XML.
 */
package com.obvador.platform.view.content.onboarding.view

import android.content.Context
import android.util.AttributeSet

open class PoqOnboardingView : BaseOnboardingView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    //Nothing to release here
    override fun release() = Unit
}
