package com.obvador.app.platform.view.product.thumbnail

import android.animation.Animator
import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Restores the text lines of the promotion bar once its height animation ends.
 * */
internal class PromotionBarAnimatorListener(
    private val view: TextView,
    private val animator: ValueAnimator,
    private val bar: PoqExpandablePromotionBar
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        // NO OP
    }

    /**
     * Reads bar.lines when the animation ends, so a toggle made during the animation decides the
     * final line count. Nothing is restored on cancel.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.setLines(bar.lines)
        animator.removeAllListeners()
    }

    override fun onAnimationCancel(animation: Animator) {
        // NO OP
    }

    override fun onAnimationStart(animation: Animator) {
        // NO OP
    }
}
