/*
 * Shows the details of one order passed in the launching intent. Display and loading are left to
 * the injected view model and view binder. onCreate binds the view model before starting it, and
 * onDestroy stops the view model and then releases the injected item adapter.
 */
package com.obvador.app.platform.presentation.order.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import shop.mobile.app.platform.binding.ViewBinder
import com.obvador.app.platform.domain.order.models.Order
import com.obvador.app.platform.domain.order.models.OrderItem
import shop.mobile.app.platform.presentation.common.adapters.ItemAdapter
import com.obvador.app.platform.presentation.order.detail.viewmodel.OrderDetailsViewModel
import com.obvador.app.platform.view.base.BaseActivity
import javax.inject.Inject

class OrderDetailsActivity : BaseActivity() {

  @Inject
  lateinit var viewModel: OrderDetailsViewModel

  @Inject
  lateinit var adapter: ItemAdapter<OrderItem>

  @Inject
  lateinit var viewBinder: ViewBinder<OrderDetailsViewModel>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Binding happens before viewModel.onCreate, so the view is attached before the view model
    // starts.
    viewBinder.bind(viewModel)
    viewModel.onCreate()
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModel.onDestroy()
    // The adapter is released only after the view model has been torn down.
    adapter.release()
  }

  fun getOrder() :Order {
    // Throws when the extra is absent, because null cannot be cast to the non-null Order type.
    return intent.getSerializableExtra(EXTRA_ORDER) as Order
  }

  companion object {

    @JvmStatic
    fun createIntent(
      context: Context,
      order: Order
    ): Intent {
      return Intent(context, OrderDetailsActivity::class.java).apply {
        // Stored under the same key that getOrder reads.
        putExtra(EXTRA_ORDER, order)
      }
    }

    private const val EXTRA_ORDER = "order"
  }

}
