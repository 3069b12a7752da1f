/*
 * Holds the activity's gallery images and the selected page, so both galleries stay on the same
 * page.
 */
package com.obvador.platform.view.product.gallery.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.view.product.gallery.base.entity.ProductGallery

/**
 * The gallery of the activity: its images and the page in view, shared by the detail and full-screen galleries.
 */
class GalleryViewModel : BaseViewModel() {

    /**
     * Starts on the first page.
     */
    val selectedPosition = MutableLiveData(0)
    val images: LiveData<List<String>> = MutableLiveData()

    fun setUp(gallery: ProductGallery) {
        // Only a different list, compared element by element, resets the page to 0. Binding the
        // same images again keeps the current page.
        if (images.value != gallery.images) {
            (images as MutableLiveData).value = gallery.images
            selectedPosition.value = 0
        }
    }
}
