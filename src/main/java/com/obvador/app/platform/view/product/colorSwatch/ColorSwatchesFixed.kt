/*
 * Rebuilds a row of round colour swatches from a selection and turns taps into a stream of
 * colours. Each call to setColorSwatchesSelection replaces every child with one oval view per
 * colour. The selected colour gets a black ring, and each swatch's click pushes its ColorInfo into
 * a subject that outside code observes through colorObservable.
 */
package com.obvador.app.platform.view.product.colorSwatch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvador.app.platform.domain.product.model.ColorInfo
import com.obvador.app.platform.presentation.product.swatch.model.ColorSwatchSelection
import com.obvador.platform.core.ui.dpToPx
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A fixed row of colour swatches, the selected one ringed; a tap reports its colour.
 */
class ColorSwatchesFixed @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val colorSubject = PublishSubject.create<ColorInfo>()
    /**
     * hide() exposes only the observable side, so outside code can listen but cannot push colours.
     */
    val colorObservable: Observable<ColorInfo> = colorSubject.hide()

    fun setColorSwatchesSelection(selection: ColorSwatchSelection?) {
        removeAllViews()
        // All sizes derive from 16 dp: the ring is 2 dp wide and the gap after each swatch is 8
        // dp.
        val size = context.dpToPx(16f).toInt()
        // A null selection, or one without colours, leaves the row empty after the removal above.
        selection?.colors?.forEach { color ->
            addView(View(context).apply {
                contentDescription = color.name
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.parseColor(color.value))
                    // Only the swatch whose id equals selectedId gets the ring; with no match,
                    // none is ringed.
                    if (color.id == selection.selectedId) setStroke(size / 8, Color.BLACK)
                }
                setOnClickListener { colorSubject.onNext(color) }
            }, LayoutParams(size, size).apply { marginEnd = size / 2 })
        }
    }
}
