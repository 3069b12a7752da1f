/*
 * Sets a data-binding layout as an activity's content, binds one object to its variable and keeps
 * the binding so its root view can be returned later.
 */
package shop.mobile.app.platform.binding

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner

/**
 * Makes a screen's binding layout the activity's content and binds its view model variable.
 */
class ViewBinder<T>(private val activity: Activity, @LayoutRes private val layout: Int, private val variableId: Int) {

    private var binding: ViewDataBinding? = null

    fun bind(t: T) {
        // Each call replaces the activity's content with a newly inflated layout.
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(activity, layout)
        // Null when the activity is not a LifecycleOwner, and LiveData used in the layout is then
        // not observed.
        binding.lifecycleOwner = activity as? LifecycleOwner
        binding.setVariable(variableId, t)
        // Applies the values now rather than on the next frame.
        binding.executePendingBindings()
        this.binding = binding
    }

    /**
     * Null until bind has run.
     */
    fun rootView(): View? = binding?.root
}
