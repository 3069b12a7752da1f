/*
 * A clickable color swatch whose content description is the swatch string passed in, so screen
 * readers announce it.
 */
package com.obvador.app.client.view.product.pdp.colorswatch

import android.content.Context
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView

/**
 * A swatch of the product page's scrollable row.
 */
class ColorSwatchItemView(context: Context, swatch: String, selected: Boolean) : ColorSwatchImageView(context, swatch, selected) {
    init {
        contentDescription = swatch
        isClickable = true
    }
}
