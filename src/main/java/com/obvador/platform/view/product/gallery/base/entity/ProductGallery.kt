/*
 * Holds a gallery's image addresses in page order; being a data class, equality compares the
 * lists.
 */
package com.obvador.platform.view.product.gallery.base.entity

data class ProductGallery(val images: List<String>)
