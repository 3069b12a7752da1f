package com.obvador.app.platform.domain.product.model

/**
 * A product's prices as the backend gives them: the normal one, and a reduced one when on offer or in clearance.
 */
class PriceInfo(val price: Double, val reducedPrice: Double? = null, val clearance: Boolean = false)

/**
 * A colour of a product tile's swatches.
 */
class ColorInfo(val id: Int, val name: String, val value: String)
