/*
 * Sets a data binding variable by its id; an id the layout does not use is ignored.
 */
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
}
