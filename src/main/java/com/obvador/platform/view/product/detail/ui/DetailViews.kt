/*
 * Gathers the detail page's data-binding adapters, which hand bound values to the page's abstract
 * section views, plus a helper that fades the toolbar as the header scrolls away. Most adapters
 * skip a null value, so a view keeps its earlier content until data arrives; the description
 * adapter passes null on instead. The toolbar adapter walks up the view tree to find the enclosing
 * scroll view before it wires the header to it.
 */
package com.obvador.platform.view.product.detail.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import com.app.platform.view.product.form.model.FormItem
import com.obvador.platform.domain.product.detail.link.model.Link
import com.obvador.platform.domain.product.detail.model.entity.ProductDescription
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.product.detail.viewmodel.ProductDetailCoordinatorViewModel
import com.obvador.platform.view.product.form.picker.view.FormPickerView
import com.obvador.platform.view.product.form.section.text.ui.BaseFormSectionTextView
import com.obvador.platform.view.product.link.ui.LinkListContainer
import com.obvador.platform.view.product.promotion.ui.PromotionListBase
import com.obvador.platform.view.product.share.model.ShareContent
import com.obvador.platform.view.product.share.ui.ShareSectionBase
import com.obvador.platform.view.product.description.ui.DescriptionSectionView
import com.obvador.platform.view.product.gallery.base.entity.ProductGallery
import com.obvador.platform.view.product.gallery.productgallery.ui.ProductGalleryView
import com.obvador.platform.view.product.info.poqdefault.ui.ProductInfoBaseView

/**
 * Base of the detail page's fragments.
 */
open class BaseProductDetailFragment : Fragment()

/**
 * Fades the toolbar's background in as this header scrolls out of view.
 */
fun View.setupToolbarWithScrollView(toolbar: Toolbar, scrollView: NestedScrollView) {
    /**
     * mutate gives the toolbar its own drawable state, so changing the alpha does not affect other
     * views that share the same drawable. The background starts fully transparent.
     */
    toolbar.background?.mutate()?.alpha = 0
    /**
     * Alpha follows the scroll offset relative to this view's height. For example, with a height
     * of 600 and scrollY of 300, 255*300/600 gives 127; at 600 or more it clamps to 255. A zero
     * height shows the background fully opaque and avoids a division by zero.
     */
    scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
        toolbar.background?.alpha = if (height == 0) 255 else (255 * scrollY / height).coerceIn(0, 255)
    }
}

@BindingAdapter("gallery")
fun setGallery(view: ProductGalleryView, gallery: ProductGallery?) {
    // A null gallery leaves the view untouched.
    gallery?.let(view::setUp)
}

@BindingAdapter("description")
fun setDescription(view: DescriptionSectionView, description: ProductDescription?) {
    // Unlike the other adapters, this one passes null on to the view.
    view.setUp(description)
}

/**
 * Hands the header the toolbar and the page's scroll view, which holds it.
 */
@BindingAdapter("toolbar")
fun setToolbar(view: ProductInfoBaseView, toolbar: Toolbar?) {
    // Climbs the parents until it reaches a NestedScrollView or runs out, because the header can
    // sit several layouts deep inside the scroll view.
    var parent = view.parent
    while (parent != null && parent !is NestedScrollView) parent = parent.parent
    // Nothing happens if no toolbar is bound or the header is not inside a NestedScrollView.
    if (toolbar != null && parent is NestedScrollView) {
        // The same scroll view serves both as the height reference and as the scroll source that
        // drives the toolbar.
        view.setParentHeight(parent)
        view.attachToolbar(toolbar, parent)
    }
}

@BindingAdapter("links")
fun setLinks(view: LinkListContainer, links: List<Link>?) {
    // Null lists are skipped, so the container only ever gets a real list.
    links?.let(view::setUp)
}

@BindingAdapter("promotions")
fun setPromotions(view: PromotionListBase, promotions: List<String>?) {
    // Null lists are skipped here too.
    promotions?.let(view::setUp)
}

/**
 * Shows the product's options; a tap shows the variant the option stands for.
 */
@BindingAdapter("forms", "selectForm")
fun setForms(view: FormPickerView, forms: List<FormItem>?, coordinator: ProductDetailCoordinatorViewModel?) {
    // Both the options and the coordinator must be bound. Each tapped form goes to the
    // coordinator's selectForm, which reloads the product under that form's external id.
    if (forms != null && coordinator != null) view.showForms(forms, coordinator::selectForm)
}

@BindingAdapter("forms")
fun setFormSection(view: BaseFormSectionTextView, forms: List<FormItem>?) {
    // The form text section gets the full option list, and only when it is non-null.
    forms?.let(view::setUp)
}

@BindingAdapter("share")
fun setShare(view: ShareSectionBase, content: ShareContent?) {
    // The share section is inflated with this module's view_share_section layout.
    content?.let { view.setup(it, R.layout.view_share_section) }
}
