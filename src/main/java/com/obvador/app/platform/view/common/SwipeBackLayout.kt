/*
 * Lets its child be dragged down with ViewDragHelper, reporting progress to a listener as it
 * moves; on release it either asks the listener to close or animates the child back to the top,
 * frame by frame through computeScroll.
 */
package com.obvador.app.platform.view.common

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Holds one child that can be pulled down; pulled far enough it asks to close, else it goes back.
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {

    interface SwipeBackListener {
        fun onSwipeProgress(scrollX: Float, progress: Float)
        fun onCloseRequested()
    }

    private var listener: SwipeBackListener? = null
    private var enabled = true

    /**
     * Lazy so that callback, declared below, is initialised before create receives it.
     */
    private val dragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, 1f, callback) }

    private val callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = enabled

        // Keeps the child between its resting place and one full height down.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = top.coerceIn(0, height)

        override fun getViewVerticalDragRange(child: View) = height

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Progress is the share of the height dragged: top 400 of 800 gives 0.5, and a zero
            // height reports 0 instead of dividing by it.
            listener?.onSwipeProgress(left.toFloat(), if (height == 0) 0f else abs(top).toFloat() / height)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Integer division: at height 800 the child closes when released below 200, and
            // otherwise it settles back.
            if (releasedChild.top > height / CLOSE_FRACTION) {
                listener?.onCloseRequested()
            } else if (dragHelper.settleCapturedViewAt(0, 0)) {
                postInvalidateOnAnimation()
            }
        }
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener) {
        this.listener = listener
    }

    fun setEnablePullToBack(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the gesture's later events coming here.
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }

    private companion object {
        const val CLOSE_FRACTION = 4
    }
}
