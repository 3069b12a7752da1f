/*
 * A FrameLayout that binds a CheckoutPanelViewModel and an edit-mode flag into a layout chosen by
 * a theme attribute. It shows an out-of-stock dialog whenever the view model's outOfStockSelected
 * emits. Binding waits until both setters have been called, and each later call binds again.
 * customDialog is lateinit, so it must be assigned before the first out-of-stock emission.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.databinding.ViewDataBinding

import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe

import app.sdk.ui.common.view.dialog.CustomDialog
import app.base.ui.BR
import app.base.ui.R
import app.base.checkout.presentation.cart.view.viewmodel.CheckoutPanelViewModel

open class PoqCheckoutPanelView : FrameLayout, CheckoutPanelView {

    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.attr.checkoutPanelViewLayout)
    private var viewModel: CheckoutPanelViewModel? = null
    /**
     * Reading it before it is assigned throws, which here would happen inside
     * showOutOfStockDialog.
     */
    override lateinit var customDialog: CustomDialog
    /**
     * Null means edit mode has not been set yet, and refreshBindings waits on that.
     */
    private var isEditMode: Boolean? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    open fun setViewModel(viewModel: CheckoutPanelViewModel) {
        // The identity check stops a second observer from being added when the same instance is
        // passed again.
        if (this.viewModel !== viewModel) {
            viewModel.outOfStockSelected.observe(context) {
                showOutOfStockDialog()
            }
        }
        this.viewModel = viewModel
        refreshBindings()
    }

    open fun setIsEditMode(value: Boolean) {
        this.isEditMode = value
        refreshBindings()
    }

    private fun refreshBindings() {
        // Skips binding until both inputs exist. Each later call to either setter binds again;
        // the out-of-stock observer is added once per view model in setViewModel.
        if (isEditMode == null || viewModel == null) return

        BindingUtils.setVariable(binding, BR.viewModel, viewModel)
        BindingUtils.setVariable(binding, BR.isEditMode, isEditMode)

        binding.executePendingBindings()
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun showOutOfStockDialog() {
        // Title, message and button text come from string resources, and no listener is passed.
        customDialog.show(
            headLine = resources.getString(R.string.title_out_of_stock_item),
            description = resources.getString(R.string.message_out_of_stock_item),
            actionTitle = resources.getString(R.string.action_ok),
            listener = null,
        )
    }
}
