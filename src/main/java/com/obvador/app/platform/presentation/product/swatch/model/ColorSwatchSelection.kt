package com.obvador.app.platform.presentation.product.swatch.model

import com.obvador.app.platform.domain.product.model.ColorInfo

/**
 * The colours a tile offers and the one shown.
 */
class ColorSwatchSelection(val colors: List<ColorInfo>, val selectedId: Int?)
