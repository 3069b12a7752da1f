/*
 * Holds a data binding for the login gate layout, created when the view is constructed, and passes
 * a LoginGateViewModel into it on request.
 */
package com.obvador.app.platform.view.login

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import shop.platform.client.app.BR
import shop.platform.client.app.R
import shop.platform.client.app.presentation.login.viewmodel.LoginGateViewModel

/**
 * View showing the login gate
 */

class LoginGateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Binding of the login gate layout
     */
    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.layout.loginGateLayout)

    /**
     * Set the [LoginGateViewModel]
     */
    fun setViewModel(viewModel: LoginGateViewModel) {
        // The model is set as the binding's BR.viewModel variable. Until this runs the binding has
        // no view model, so LoginGateActivity calls it in onCreate right after finding the view.
        BindingUtils.setVariable(binding, BR.viewModel, viewModel)
    }
}
