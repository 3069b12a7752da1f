/*
 * Sets the TextView height to each animated Int value, so the animator must be built with ofInt.
 */
package com.obvador.app.platform.view.product.thumbnail

import android.animation.ValueAnimator
import android.widget.TextView

internal class PromotionBarHeightUpdateListener(private val view: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        view.height = value
    }

}
