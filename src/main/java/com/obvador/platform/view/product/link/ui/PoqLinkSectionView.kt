/*
 * Shows a single product-detail link and turns its view model's navigation events into
 * navigation-component moves to another product or a category. The binding is inflated at
 * construction, and the view model is injected through Koin when first accessed. setUp binds the
 * view model, hands it the link, then starts observing its two navigation streams.
 */
package com.obvador.platform.view.product.link.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.navigation.Navigation
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.domain.product.detail.link.model.Link
import com.obvador.platform.domain.product.detail.link.model.Link.CategoryNavigation
import com.obvador.platform.domain.product.detail.link.model.Link.ProductNavigation
import com.obvador.platform.view.product.detail.BR
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.product.detail.ui.PoqProductDetailFragmentDirections
import com.obvador.platform.view.product.link.viewmodel.LinkSectionViewModel

open class PoqLinkSectionView : LinkSectionView {

  /**
   * Inflated during construction with this view as its parent, before any secondary constructor
   * body runs.
   */
  protected val binding: ViewDataBinding =
    BindingInflater.inflate(this, R.layout.productDetailLinkSectionViewLayout)

  /**
   * Resolved lazily from Koin on first access, which happens in setUp.
   */
  protected val linkSectionViewModel: LinkSectionViewModel by getKoin().inject()

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun setUp(link: Link) {
    // The view model is bound before setLink, so the layout already points at it when the link
    // arrives.
    setUpBinding()
    linkSectionViewModel.setLink(link)
    observeState()
  }

  private fun observeState() {
    // A product event opens the product screen for its productId and sku, through the nav
    // controller found from this view's hierarchy.
    LiveDataObserver.observe(linkSectionViewModel.productNavigation, context
    ) { productNavigation: ProductNavigation ->
      Navigation.findNavController(this)
        .navigate(PoqProductDetailFragmentDirections.toProduct(productNavigation.productId, productNavigation.sku))
    }
    // A category event opens the category screen, passing both the category id and the product id
    // carried by the event.
    LiveDataObserver.observe(linkSectionViewModel.categoryNavigation, context
    ) { categoryNavigation: CategoryNavigation ->
      Navigation.findNavController(
        this
      ).navigate(
        PoqProductDetailFragmentDirections.toCategory(
          categoryNavigation.categoryId,
          categoryNavigation.productId
        )
      )
    }
  }

  private fun setUpBinding() {
    BindingUtils.setVariable(binding, BR.viewModel, linkSectionViewModel)
    // Applies the new variable right away instead of waiting for the next frame.
    binding.executePendingBindings()
    // Taken from the context's lifecycle owner, so LiveData used in the layout expressions updates
    // while that owner is active.
    binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
  }
}
