/*
 * Declares the contract for a view that shows a title and a list of form items, reports the form
 * the user picks through a callback, and follows a lifecycle as a DefaultLifecycleObserver.
 */
package com.obvador.platform.view.product.form.picker.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvador.core.ui.view.BaseView
import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.form.model.FormItem

abstract class FormPickerView :
        BaseView,
        DefaultLifecycleObserver {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setTitle(title: String)

    /**
     * Implementations receive the items to display together with the action to run on the Form the
     * user selects.
     */
    abstract fun showForms(formList: List<FormItem>, selectFormAction: (Form) -> Unit)

    /**
     * Each lifecycle override only calls the DefaultLifecycleObserver default, so subclasses can
     * override any of them and still call super, as the picker views do for onDestroy.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
