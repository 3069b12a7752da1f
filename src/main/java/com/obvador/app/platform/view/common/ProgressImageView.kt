/*
 * Overlays a centred spinner on an image: loadImage shows the spinner, downloads and decodes the
 * URL on a shared background pool, then on the main thread hides the spinner, sets the bitmap and
 * tells the optional callback. showImage skips loading for a bitmap already at hand.
 */
package com.obvador.app.platform.view.common

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import java.net.URL
import java.util.concurrent.Executors

/**
 * A remote image shown behind a spinner until it has loaded.
 */
class ProgressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Each loadImage ends with exactly one of these calls, on the main thread.
     */
    interface Callback {
        fun onLoaded()
        fun onFailed()
    }

    private val imageView = ImageView(context)
    private val progressBar = ProgressBar(context)

    var imageScaleType: ImageView.ScaleType
        get() = imageView.scaleType
        set(value) {
            imageView.scaleType = value
        }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the image so it draws on top of it.
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    fun setImageSize(width: Int, height: Int) {
        imageView.layoutParams = LayoutParams(width, height, android.view.Gravity.CENTER)
    }

    /** Shows an image already at hand. */
    fun showImage(bitmap: android.graphics.Bitmap) {
        progressBar.visibility = GONE
        imageView.setImageBitmap(bitmap)
    }

    fun loadImage(url: String, callback: Callback?) {
        progressBar.visibility = VISIBLE
        val main = Handler(Looper.getMainLooper())
        LOADER.execute {
            // Any failure, or data that does not decode, yields null and so onFailed.
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            // Views may change only on the main thread, so the result is posted there.
            main.post {
                progressBar.visibility = GONE
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                    callback?.onLoaded()
                } else {
                    callback?.onFailed()
                }
            }
        }
    }

    private companion object {
        /**
         * One pool serves all instances, and its idle threads are reused.
         */
        val LOADER = Executors.newCachedThreadPool()
    }
}
