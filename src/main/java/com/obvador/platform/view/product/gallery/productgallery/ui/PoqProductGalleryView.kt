/*
 * Makes a data-bound gallery view that links a pager and a page indicator through a
 * GalleryViewModel. The layout is inflated at construction, and the two child views are looked up
 * lazily from it. The first setUp call binds the view model, puts the injected adapter on the
 * pager and attaches the indicator. It also routes page selection through selectedPosition: pager
 * changes write it, and an observer moves the indicator to match. Every setUp call passes the
 * product gallery on to the view model.
 */
package com.obvador.platform.view.product.gallery.productgallery.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.core.ui.view.pageindicator.PoqPageIndicator
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.product.common.BR
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.detail.ui.PoqProductDetailFragmentDirections
import com.obvador.platform.view.product.gallery.base.entity.ProductGallery
import com.obvador.platform.view.product.gallery.base.ui.GalleryPageAdapter
import com.obvador.platform.view.product.gallery.base.viewmodel.GalleryViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PoqProductGalleryView : ProductGalleryView {

    /**
     * Set once and never cleared, so listeners and observers are never attached twice.
     */
    private var initialized = false

    /**
     * Inflated while the view is constructed, so the lazy findViewById lookups below resolve
     * against this binding's root.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.galleryViewLayout)

    private val pageIndicator: PoqPageIndicator by lazy {
        binding.root.findViewById<PoqPageIndicator>(R.id.view_page_indicator)
    }

    private val galleryViewPager: GalleryViewPager by lazy {
        binding.root.findViewById<GalleryViewPager>(R.id.gallery_view_pager)
    }

    /**
     * The navigate reference is handed to the adapter as a Koin parameter, so the adapter can
     * trigger full-screen navigation without holding this view.
     */
    protected val galleryPageAdapter: GalleryPageAdapter by inject(named("GalleryPageAdapterName")) {
        parametersOf(::navigate)
    }

    // Prefers the view model scoped to the hosting activity, falls back to a plain Koin instance
    protected val galleryViewModel: GalleryViewModel by lazy {
        // Any exception here lands in the fallback, whether from resolving the activity, the
        // lookup or the cast.
        try {
            val activity = ContextHelper.getActivity(context)
            activity.getViewModel(
                BaseViewModel::class,
                named(GalleryViewModel::class.java.name),
                null
            ) as GalleryViewModel
        } catch (e: Exception) {
            getKoin().get<GalleryViewModel>(
                GalleryViewModel::class,
                named(GalleryViewModel::class.java.name),
                null
            )
        }
    }


    @SuppressWarnings("unused")
    constructor(context: Context) : super(context)

    @SuppressWarnings("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @SuppressWarnings("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun navigate() {
        // findNavController throws if this view is not inside a navigation host.
        findNavController().navigate(PoqProductDetailFragmentDirections.actionToFullScreenGallery())
    }

    private fun bindLayout() {
        // executePendingBindings applies the view model at once instead of on the next frame.
        BindingUtils.setVariable(binding, BR.galleryViewModel, galleryViewModel)
        binding.executePendingBindings()
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun addPageChangeListener() {
        galleryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // This value reaches the indicator through the observer registered in setUp.
                galleryViewModel.selectedPosition.value = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /* Not implemented */
            }

            override fun onPageScrollStateChanged(state: Int) {
                /* Not implemented */
            }

        })
    }

    override fun setMaxHeight(maxHeight: Int) {
        // Skips relayout when the cap is unchanged. The pager computes its height in onMeasure, so
        // requestLayout is what makes a new cap take effect.
        if (galleryViewPager.getMaxHeight() != maxHeight) {
            galleryViewPager.setMaxHeight(maxHeight)
            galleryViewPager.requestLayout()
            galleryViewPager.invalidate()
        }
    }

    override fun setUp(productGallery: ProductGallery) {
        // setUp may run repeatedly; binding, adapter, indicator and listeners are wired only on the
        // first call.
        if (!initialized) {
            initialized = true
            bindLayout()
            galleryViewPager.setUp(galleryPageAdapter)
            pageIndicator.setViewPager(galleryViewPager)
            addPageChangeListener()
            // The indicator also follows selectedPosition values written elsewhere, not only those
            // from swipes.
            LiveDataObserver.observe(galleryViewModel.selectedPosition, context, pageIndicator::setCurrentItem)
        }
        // Runs on every call, so new gallery data reaches the view model even after wiring is
        // done.
        galleryViewModel.setUp(productGallery)
    }
}
