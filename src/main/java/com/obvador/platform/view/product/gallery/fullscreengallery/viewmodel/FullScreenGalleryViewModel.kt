/*
 * Refills the activity's shared gallery from the shared coordinator's product when the gallery has
 * no images. load fetches the gallery from the activity's store, and only if the gallery is empty
 * does it fetch the coordinator and copy over its product's gallery. Both lookups use class-name
 * qualifiers, so they reach the same activity-scoped instances as the other lookups with those
 * names.
 */
package com.obvador.platform.view.product.gallery.fullscreengallery.viewmodel

import androidx.fragment.app.FragmentActivity
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.view.product.detail.viewmodel.ProductDetailCoordinatorViewModel
import com.obvador.platform.view.product.gallery.base.viewmodel.GalleryViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Fills the activity's shared gallery from its product when the full-screen gallery opens without one
 * (after the activity was recreated).
 */
class FullScreenGalleryViewModel(private val activity: FragmentActivity) {

    fun load() {
        // Looks up the gallery by its class-name qualifier in the activity's store, with no
        // parameters.
        val gallery = activity.getViewModel(BaseViewModel::class, named(GalleryViewModel::class.java.name), null) as GalleryViewModel
        // A gallery that already has images is left alone, which keeps its selected page.
        if (gallery.images.value.isNullOrEmpty()) {
            val coordinator = activity.getViewModel(BaseViewModel::class, named(ProductDetailCoordinatorViewModel::class.java.name)) {
                parametersOf(activity)
            } as ProductDetailCoordinatorViewModel
            // If the product has not loaded either, nothing changes. Otherwise setUp sees a new
            // list and resets the page to 0.
            coordinator.product.value?.let { gallery.setUp(it.gallery) }
        }
    }
}
