/*
 * Declares the onboarding screen's fragment type and an abstract frame view for its content, whose
 * subclasses must implement release to free what they hold.
 */
package com.obvador.platform.view.content.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** The onboarding screen's fragment, as its navigation graph names it. */
open class OnboardingFragment : Fragment()

/**
 * The onboarding content; [release] frees what it holds, such as a pager or a video.
 */
abstract class BaseOnboardingView : FrameLayout {
    /**
     * The three constructors pass straight to FrameLayout, so the view can be built in code or
     * inflated from XML, with or without a default style attribute.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun release()
}
