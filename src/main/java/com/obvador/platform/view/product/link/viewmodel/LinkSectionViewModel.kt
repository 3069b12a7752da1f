/*
 * Holds one link's title and turns a tap into a product or category navigation event.
 */
package com.obvador.platform.view.product.link.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.platform.domain.product.detail.link.model.Link

/**
 * One link of the detail page; a tap asks to navigate to its product or category.
 */
class LinkSectionViewModel {

    val title: LiveData<String> = MutableLiveData()
    val productNavigation: LiveData<Link.ProductNavigation> = MutableLiveData()
    val categoryNavigation: LiveData<Link.CategoryNavigation> = MutableLiveData()
    /**
     * Null until setLink is called.
     */
    private var link: Link? = null

    fun setLink(link: Link) {
        this.link = link
        (title as MutableLiveData).value = link.title
    }

    fun onClick() {
        // Taps before setLink are ignored.
        val link = link ?: return
        // Only the exact type string category leads to a category, with no product id. Every other
        // type, including unknown ones, is treated as a product link with its sku.
        if (link.type == "category") {
            (categoryNavigation as MutableLiveData).value = Link.CategoryNavigation(link.targetId, null)
        } else {
            (productNavigation as MutableLiveData).value = Link.ProductNavigation(link.targetId, link.sku)
        }
    }
}
