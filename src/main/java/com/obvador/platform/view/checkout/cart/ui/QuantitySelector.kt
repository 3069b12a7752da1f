/*
 * A FrameLayout that inflates a quantity-selector layout chosen by a theme attribute and binds a
 * QuantitySelectorViewModel into it each time the viewModel property is set.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.databinding.ViewDataBinding

import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper

import app.base.ui.BR
import app.base.ui.R
import app.base.checkout.presentation.cart.view.viewmodel.QuantitySelectorViewModel

open class QuantitySelector : FrameLayout {

    /**
     * The null initialiser stores the value directly without calling this setter, so binding being
     * declared below is not a problem. Every later assignment, including null, rebinds at once and
     * attaches the lifecycle owner.
     */
    var viewModel: QuantitySelectorViewModel? = null
        set(value) {
            field = value
            BindingUtils.setVariable(binding, BR.viewModel, value)
            binding.executePendingBindings()
            binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
        }

    private val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.attr.quantitySelectorLayout)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)
}
