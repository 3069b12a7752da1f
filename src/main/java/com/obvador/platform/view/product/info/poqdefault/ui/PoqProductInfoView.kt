/*
 * Inflates a data-bound product info layout and wires it to the shared
 * ProductDetailCoordinatorViewModel, covering view state, product, toolbar, gallery height and
 * video navigation. attachToolbar is the entry point and does its work once: it binds the view
 * model's data, looks up the child views, links the toolbar to the scroll view, then starts
 * tracking the product's video. The layout listener from setParentHeight reads the title found by
 * bindViews, so attachToolbar has to run before that listener reads it.
 */
package com.obvador.platform.view.product.info.poqdefault.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.product.detail.BR
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.product.detail.ui.PoqProductDetailFragmentDirections
import com.obvador.platform.view.product.detail.ui.setupToolbarWithScrollView
import com.obvador.platform.view.product.detail.viewmodel.ProductDetailCoordinatorViewModel
import com.obvador.platform.view.product.detail.viewmodel.productVideoLiveData
import com.obvador.platform.view.product.gallery.productgallery.ui.ProductGalleryView
import com.obvador.platform.view.video.model.ProductVideo
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PoqProductInfoView : ProductInfoBaseView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated as a property initializer, so the binding exists before any method in this class
     * runs.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.productInfoViewLayout)

    // Looks the view model up on the hosting activity and falls back to Koin when that fails.
    protected val productDetailCoordinatorViewModel: ProductDetailCoordinatorViewModel by lazy {
        // A lambda, so the activity is only looked up when Koin actually builds the view model.
        val parameters = { parametersOf(ContextHelper.getActivity(context)) }
        try {
            val activity = ContextHelper.getActivity(context)
            val qualifier = named(ProductDetailCoordinatorViewModel::class.java.name)
            // The view model is requested as BaseViewModel under a class-name qualifier, hence the
            // cast back to the concrete type.
            activity.getViewModel(BaseViewModel::class, qualifier, parameters) as ProductDetailCoordinatorViewModel
        } catch (e: Exception) {
            val qualifier = named(ProductDetailCoordinatorViewModel::class.java.name)
            getKoin().get(ProductDetailCoordinatorViewModel::class, qualifier, parameters)
        }
    }

    private var gallery: ProductGalleryView? = null
    private lateinit var videoView: View
    private lateinit var title: View

    /**
     * Keeps attachToolbar from binding and registering listeners more than once.
     */
    private var initialized: Boolean = false

    // Limits the gallery height so the title still fits inside the parent.
    override fun setParentHeight(parent: View) {
        parent.viewTreeObserver.addOnGlobalLayoutListener {
            // Skips layout passes that happen before the root has been measured.
            if (binding.root.height == 0) {
                return@addOnGlobalLayoutListener
            }
            // Example: with a root of 900 px, a parent of 700 px and a title of 100 px, the
            // gallery is capped at 600 px.
            if (binding.root.height > parent.height) {
                gallery?.setMaxHeight(parent.height - title.height)
            }
        }
    }

    override fun attachToolbar(toolbar: Toolbar, scrollView: NestedScrollView) {
        if (initialized) {
            return
        }
        initialized = true
        bindData()
        // Must run before bindVideoClick, which uses videoView.
        bindViews()
        setupToolbarWithScrollView(toolbar, scrollView)
        bindVideoClick()
    }

    private fun bindViews() {
        videoView = findViewById(R.id.video_view)
        gallery = findViewById(R.id.gallery)
        title = findViewById(R.id.title)
    }

    private fun bindData() {
        BindingUtils.setVariable(binding, BR.viewState, productDetailCoordinatorViewModel.viewState)
        BindingUtils.setVariable(binding, BR.product, productDetailCoordinatorViewModel.product)
        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun bindVideoClick() {
        // The observer updates this captured variable, and clicks do nothing until a non-null
        // video has arrived.
        var selectedVideo: ProductVideo? = null

        LiveDataObserver.observe(productVideoLiveData(productDetailCoordinatorViewModel.product), context) {
            selectedVideo = it
        }

        videoView.setOnClickListener {
            selectedVideo?.let {
                findNavController().navigate(PoqProductDetailFragmentDirections.actionToProductVideo(it))
            }
        }
    }

}
