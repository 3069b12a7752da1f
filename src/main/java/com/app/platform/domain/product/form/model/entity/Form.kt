package com.app.platform.domain.product.form.model.entity

/**
 * An option of a product, such as a size: the variant it stands for and whether it can be had.
 */
class Form(val id: Int, val externalId: String, val label: String, val available: Boolean)
