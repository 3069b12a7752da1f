package com.obvador.platform.core.ui

import androidx.databinding.ViewDataBinding

/**
 * Sets binding variables by their generated BR id.
 */
object BindingUtils {

    @JvmStatic
    fun setVariable(binding: ViewDataBinding, id: Int, value: Any?) {
        binding.setVariable(id, value)
    }

    @JvmStatic
    fun bindVariable(binding: ViewDataBinding, id: Int, value: Any?) = setVariable(binding, id, value)

    @JvmStatic
    fun bind(binding: ViewDataBinding, id: Int, value: Any?) = setVariable(binding, id, value)
}

fun ViewDataBinding.bindVariable(id: Int, value: Any?) = BindingUtils.setVariable(this, id, value)

fun setupBindingVariable(binding: ViewDataBinding, id: Int, value: Any?) = BindingUtils.setVariable(binding, id, value)
