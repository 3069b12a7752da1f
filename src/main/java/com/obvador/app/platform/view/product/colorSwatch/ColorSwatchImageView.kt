/*
 * Draws a single colour swatch as a filled circle, sized to at least 32 dp, with a thin black ring
 * when selected; the listener interface lets hosts report which product colour was picked.
 */
package com.obvador.app.platform.view.product.colorSwatch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import platform.core.shared.app.data.product.model.ProductColor

/**
 * One colour swatch: a filled circle, ringed when selected.
 */
open class ColorSwatchImageView(context: Context, private val color: String, isSelected: Boolean) : View(context) {

    interface OnColorSelectedListener {
        fun onColorSelected(productColor: ProductColor)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        this.isSelected = isSelected
        // 32 dp in pixels; at a density of 2 this is 64 px, used as both minimum width and height.
        val size = (32 * resources.displayMetrics.density).toInt()
        minimumWidth = size
        minimumHeight = size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(resolveSize(minimumWidth, widthMeasureSpec), resolveSize(minimumHeight, heightMeasureSpec))

    override fun onDraw(canvas: Canvas) {
        // Centre and radii come from the width alone: at 64 px wide the fill has radius 24 and the
        // ring 30.4.
        val radius = width / 2f
        paint.style = Paint.Style.FILL
        // parseColor throws IllegalArgumentException for a string it cannot read, and that
        // surfaces during drawing.
        paint.color = Color.parseColor(color)
        canvas.drawCircle(radius, radius, radius * 0.75f, paint)
        if (isSelected) {
            // The paint's stroke width is never set, so the ring is drawn as a hairline.
            paint.style = Paint.Style.STROKE
            paint.color = Color.BLACK
            canvas.drawCircle(radius, radius, radius * 0.95f, paint)
        }
    }
}
