/*
 * Animates one ProgressBar segment by posting a tick to the main looper every 50 ms and computing
 * progress from elapsed uptime. On pause, the time already played is banked in played.
 * runningSince marks the start of the current run, or is -1 when stopped. Without autoplay, start
 * fills the bar at once and the listener is never called.
 */
package com.obvador.app.platform.view.stories

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.shop.platform.core.R
import com.shop.platform.core.data.stories.model.Story

/**
 * One story's segment of the progress bar. When the group plays by itself, it fills over the story's duration, can be
 * paused and resumed, and then tells its listener.
 */
class StoryProgressView(context: Context, parent: ViewGroup, private val story: Story, private val autoPlay: Boolean,
                        private val listener: ProgressListener) {

    interface ProgressListener {
        fun onFinished()
    }

    private val bar = LayoutInflater.from(context).inflate(R.layout.item_story_progress, parent, false) as ProgressBar
    private val handler = Handler(Looper.getMainLooper())
    private var played = 0L
    /**
     * A value of -1 means no tick is scheduled; pause, resume and tick all test for it.
     */
    private var runningSince = -1L

    private val tick = object : Runnable {
        override fun run() {
            val now = played + SystemClock.uptimeMillis() - runningSince
            // Progress is scaled to 0..1000 and capped; for example, 2500 ms into a 5000 ms story
            // gives 500.
            bar.progress = (MAX * now / story.durationMillis).toInt().coerceAtMost(MAX)
            if (now >= story.durationMillis) {
                // Stopped first, so the finished segment posts no further ticks before the
                // listener moves on.
                stop()
                listener.onFinished()
            } else {
                handler.postDelayed(this, FRAME_MILLIS)
            }
        }
    }

    init {
        bar.max = MAX
    }

    fun getView(): View = bar

    fun start() {
        // Clears any pending tick, so two runs never post in parallel.
        stop()
        played = 0
        if (autoPlay) run() else bar.progress = MAX
    }

    fun pause() {
        if (runningSince >= 0) {
            played += SystemClock.uptimeMillis() - runningSince
            stop()
        }
    }

    /**
     * Continues from the banked time after a pause, starts over when nothing has been played, and
     * does nothing while already running.
     */
    fun resume() = if (played > 0 && runningSince < 0) run() else if (runningSince < 0) start() else Unit

    fun restart() = start()

    fun setFinished() {
        stop()
        bar.progress = MAX
    }

    fun setUnstarted() {
        stop()
        played = 0
        bar.progress = 0
    }

    fun release() = stop()

    private fun run() {
        runningSince = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    private fun stop() {
        runningSince = -1
        handler.removeCallbacks(tick)
    }

    private companion object {
        const val MAX = 1000
        const val FRAME_MILLIS = 50L
    }
}
