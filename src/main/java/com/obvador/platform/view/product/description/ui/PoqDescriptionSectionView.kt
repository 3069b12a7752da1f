/*
 * Shows the product description section of the detail screen by binding a data-binding layout to a
 * DescriptionSectionViewModel, and opens the full description on tap. The layout is inflated when
 * the view is built, while the view model is fetched lazily on first use. A caller drives it
 * through setUp, which stores the description, binds the layout, installs the click listener and
 * hands the value to the view model, in that order.
 */
package com.obvador.platform.view.product.description.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.domain.product.detail.model.entity.ProductDescription
import com.obvador.platform.view.product.description.viewmodel.DescriptionSectionViewModel
import com.obvador.platform.view.product.detail.BR
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.product.detail.ui.PoqProductDetailFragmentDirections
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * View that has the description section in detail fragment
 */
open class PoqDescriptionSectionView : DescriptionSectionView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    // Uses the view model held by the hosting fragment when there is one, else the one from Koin.
    protected val descriptionSectionViewModel: DescriptionSectionViewModel by lazy {
        // Any exception while looking up the fragment's view model falls back to the Koin instance
        // under the same qualifier, including a failed cast when the returned instance is not a
        // DescriptionSectionViewModel.
        try {
            val fragment = ContextHelper.findFragment(context)
            // With no hosting fragment the result is null, so the Elvis branch below takes the
            // Koin instance.
            val vm = fragment?.getViewModel(
                BaseViewModel::class,
                named(DescriptionSectionViewModel::class.java.name),
                null
            ) as DescriptionSectionViewModel?
            vm ?: getKoin().get<DescriptionSectionViewModel>(
                named(DescriptionSectionViewModel::class.java.name),
                null
            )
        } catch (e: Exception) {
            getKoin().get<DescriptionSectionViewModel>(
                named(DescriptionSectionViewModel::class.java.name),
                null
            )
        }
    }

    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.layout.productDetailDescriptionSectionViewLayout)

    /**
     * Read by the click listener at tap time, so it sees the value from the latest setUp call;
     * null until then.
     */
    private var description: ProductDescription? = null

    private fun bindLayout() {
        // Reading descriptionSectionViewModel here creates the lazy view model the first time
        // setUp runs.
        BindingUtils.setVariable(binding, BR.viewModel, descriptionSectionViewModel)
        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun setUpClickListener() {
        findViewById<View>(R.id.description_click_container).setOnClickListener {
            // A null description or null text makes the tap do nothing; otherwise the text and a
            // localized title are passed as navigation arguments.
            description?.text?.let { descriptionText ->
                findNavController().navigate(
                    PoqProductDetailFragmentDirections
                        .actionToFullDescription(descriptionText, resources.getString(R.string.title_full_description))
                )
            }
        }
    }

    /**
     * initializes current view with new value
     *
     * @param value represents current's view data
     */
    override fun setUp(value: ProductDescription?) {
        this.description = value
        bindLayout()
        setUpClickListener()
        descriptionSectionViewModel.setUp(value)
    }
}
