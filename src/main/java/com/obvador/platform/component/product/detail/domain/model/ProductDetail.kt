/*
 * The domain model of a product detail page, whose derived view models are rebuilt from the raw
 * fields on each access.
 */
package com.obvador.platform.component.product.detail.domain.model

import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.form.model.FormItem
import com.obvador.platform.domain.product.detail.link.model.Link
import com.obvador.platform.domain.product.detail.model.entity.ProductDescription
import com.obvador.platform.view.product.share.model.ShareContent
import com.obvador.platform.view.product.gallery.base.entity.ProductGallery
import com.obvador.platform.view.video.model.ProductVideo

/**
 * A product as its detail page shows it, with the variant in view.
 */
data class ProductDetail(
    val id: String,
    val title: String,
    val price: Double,
    val variants: List<ProductVariant>,
    val selectedVariantId: Int?,
    val description: String? = null,
    val images: List<String> = emptyList(),
    val videoUrl: String? = null,
    val url: String? = null,
    val links: List<Link> = emptyList(),
    val promotions: List<String> = emptyList(),
    val forms: List<Form> = emptyList()
) {
    /**
     * Marks as selected the form whose id equals the selected variant id; when there is no
     * selection, none is marked.
     */
    val formItems get() = forms.map { FormItem(it, it.id == selectedVariantId) }
    /**
     * A missing url becomes an empty string in the share content.
     */
    val shareContent get() = ShareContent(title, url.orEmpty())
    val gallery get() = ProductGallery(images)
    val productDescription get() = ProductDescription(description)
    /**
     * Null when the product has no video.
     */
    val video get() = videoUrl?.let { ProductVideo(it) }
}

/**
 * Pairs a variant's numeric id with its external identifier.
 */
data class ProductVariant(val id: Int, val externalId: String)
