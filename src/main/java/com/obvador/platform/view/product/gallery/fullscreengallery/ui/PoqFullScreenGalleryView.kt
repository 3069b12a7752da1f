package com.obvador.platform.view.product.gallery.fullscreengallery.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.core.ui.view.pageindicator.PoqPageIndicator
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.product.common.BR
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.gallery.base.viewmodel.GalleryViewModel
import com.obvador.platform.view.product.gallery.fullscreengallery.viewmodel.FullScreenGalleryViewModel
import androidx.navigation.Navigation
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Default view for full screen view of product gallery.
 */
open class PoqFullScreenGalleryView : FullScreenGalleryView {

    /**
     * Binding used view.
     */
    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.layout.imageGalleryFullScreenViewLayout)

    /**
     * Page indicator used as view pager indicator.
     */
    private val pageIndicator by lazy { binding.root.findViewById<PoqPageIndicator>(R.id.view_page_indicator) }

    /**
     * gallery's view pager.
     */
    private val galleryViewPager by lazy { binding.root.findViewById<FullScreenGalleryViewPager>(R.id.gallery_view_pager) }

    /**
     * Gallery view model used to get data and handle callbacks.
     * Taken from the hosting activity, falling back to the Koin root scope.
     */
    protected val galleryViewModel: GalleryViewModel by lazy {
        // Tries the view model the hosting activity holds under the GalleryViewModel class-name
        // qualifier, so this view shares its selected position with other views of that activity.
        // Any exception falls back to the root-scope instance.
        try {
            ContextHelper.getActivity(context).getViewModel(BaseViewModel::class,
                named(GalleryViewModel::class.java.name),
                null) as GalleryViewModel
        } catch (e: Exception) {
            getKoin().get<GalleryViewModel>(GalleryViewModel::class,
                named(GalleryViewModel::class.java.name),
                null)
        }
    }

    /**
     * Full screen gallery view model.
     */
    protected val fullScreenGalleryViewModel: FullScreenGalleryViewModel by getKoin().inject {
        // The parameter is evaluated only on first access, so the activity comes from the context
        // at that time.
        parametersOf(ContextHelper.getActivity(context))
    }

    /**
     * constructor with context.
     * @param context context
     */
    constructor(context: Context) : super(context)

    /**
     * constructor with context and attrs.
     * @param context context
     * @param attrs attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * constructor with context, attrs and defStyleAttr.
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Method called to setup binding and use it on main layout.
     */
    private fun setupBinding() {
        // The view model is set before executePendingBindings, so the first binding pass already
        // has it. The lifecycle owner then lets layout LiveData follow the host.
        BindingUtils.setVariable(binding, BR.viewModel, galleryViewModel)
        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    /**
     * adds page listener to view pager to update gallery's view model position.
     */
    private fun addPageChangeListener() {
        galleryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                // Swipes only write the view model. The observer registered in setupView moves the
                // indicator from there.
                galleryViewModel.selectedPosition.value = position
            }
        })
    }

    /**
     * @inheritDoc
     */
    override fun setupView() {
        // Binding runs first because it resolves galleryViewModel, which the listener and observer
        // below depend on.
        setupBinding()
        galleryViewPager.initAdapter()
        // The adapter is attached before the pager is handed to the indicator.
        pageIndicator.setViewPager(galleryViewPager)
        binding.root.findViewById<View>(R.id.close).setOnClickListener {
            Navigation.findNavController(this).navigateUp()
        }
        addPageChangeListener()
        LiveDataObserver.observe(galleryViewModel.selectedPosition, context, pageIndicator::setCurrentItem)
        // Loading starts only after the pager, indicator and observers are wired.
        fullScreenGalleryViewModel.load()
    }
}
