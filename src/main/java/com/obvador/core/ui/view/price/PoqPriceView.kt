/*
 * Shows a price by inflating a data-binding layout during construction, chosen through a styleable
 * attribute, and later binding a PriceViewModel into it. Every constructor runs obtainAttributes,
 * which reads the attributes and calls initLayout to set binding, so binding is ready before
 * setViewModel can reach setUpBinding.
 */
package com.obvador.core.ui.view.price

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.databinding.ViewDataBinding

import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper

import com.obvador.core.presentation.view.price.PriceViewModel
import com.obvador.core.ui.BR
import com.obvador.core.ui.R

/**
 * Custom view to show a price.
 */
class PoqPriceView : FrameLayout, PriceViewModelHost {

    private lateinit var binding: ViewDataBinding

    /**
     * @inheritdoc
     */
    constructor(context: Context) : super(context) {
        obtainAttributes(null)
    }

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        obtainAttributes(attrs)
    }

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        obtainAttributes(attrs, defStyleAttr)
    }

    /**
     * @inheritdoc
     */
    override fun setViewModel(viewModel: PriceViewModel?) {
        // A null view model is ignored and leaves any earlier binding in place.
        viewModel?.let { setUpBinding(it) }
    }

    private fun initLayout(attrsArray: TypedArray) {
        // Without the layoutAlias attribute, the default priceViewLayout is used.
        val layoutAlias =
            attrsArray.getResourceId(R.styleable.PriceView_layoutAlias, R.layout.priceViewLayout)
        binding = BindingInflater.inflate(this, layoutAlias)
    }

    private fun obtainAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.PriceView, defStyleAttr, 0)
        initLayout(typedArray)
        // The TypedArray is recycled only after initLayout has read it.
        typedArray.recycle()
    }

    private fun setUpBinding(viewModel: PriceViewModel) {
        BindingUtils.setVariable(binding, BR.viewModel, viewModel)
        binding.executePendingBindings()
        // Pending bindings run first so the views show the model's values before this returns; the
        // lifecycle owner is then taken from the context.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }
}
