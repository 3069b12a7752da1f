/*
 * Shows forms in a RecyclerView whose adapter and layout manager come from Koin. The first
 * showForms call builds the grid-text adapter around the selection callback, binds the view model
 * and a lifecycle owner into the inflated layout, wires the RecyclerView, starts observing the
 * view model's forms and registers this view on the context's lifecycle. Every call then hands the
 * list to the view model, and whatever its forms emits is submitted to the adapter. onDestroy
 * detaches the adapter from the RecyclerView.
 */
package com.obvador.platform.view.product.form.picker.view.gridtext.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.di.FormPickerQualifiers
import com.app.platform.view.product.form.model.FormItem
import com.app.platform.view.product.form.picker.adapter.FormAdapter
import com.app.platform.view.product.form.picker.viewmodel.FormPickerViewModel
import com.app.platform.view.product.formpicker.BR
import com.app.platform.view.product.formpicker.R
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe
import com.obvador.platform.view.product.form.picker.view.FormPickerView
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PoqFormPickerGridView : FormPickerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated during construction, after the super constructor, so setTitle works even before
     * showForms has run.
     */
    protected val binding: ViewDataBinding =
            BindingInflater.inflate(this, R.attr.formPickerGridViewLayout)
    /**
     * Guards the one-time setup in showForms; once true, later calls only update the view model.
     */
    private var initialized = false

    /**
     * FormPickerViewModel
     * @return FormPickerViewModel
     */
    protected val formPickerViewModel: FormPickerViewModel by inject()

    /**
     * Adapter
     */
    private lateinit var adapter: FormAdapter<Any, *>

    /**
     * LayoutManager
     * @return RecyclerView.LayoutManager
     */
    private val layoutManager: RecyclerView.LayoutManager by inject { parametersOf(context) }

    /**
     * RecyclerView
     * @return RecyclerView
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    /**
     * Setup the RecyclerView
     */
    private fun setupRecyclerView() {
        // Reads the lateinit adapter, so this must run only after showForms has assigned it; the
        // injected layout manager and the RecyclerView are both resolved on this first access.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Rows rebound after a list update then redraw in place instead of cross-fading.
        disableChangeAnimations()
        observeForms()
    }

    /**
     * Disable the change animations of the RecyclerView
     */
    private fun disableChangeAnimations() {
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Bind the view data
     */
    private fun bindViewData() {
        bindFormPickerViewModel()
        // Applies the view model variable to the views at once, before the lifecycle owner is
        // attached.
        binding.executePendingBindings()
        bindLifecycleOwner()
    }

    /**
     * Bind the lifecycle owner of the context
     */
    private fun bindLifecycleOwner() {
        // Data binding needs a lifecycle owner to follow LiveData used in the layout's
        // expressions.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    /**
     * Bind the FormPickerViewModel
     */
    private fun bindFormPickerViewModel() {
        BindingUtils.setVariable(binding, BR.formPickerViewModel, formPickerViewModel)
    }

    /**
     * Observe product forms
     */
    protected open fun observeForms() {
        // An override that does not call super leaves the adapter without any forms.
        formPickerViewModel
                .forms
                .observe(context) { adapter.submitForms(it) }
    }

    override fun setTitle(title: String) {
        BindingUtils.setVariable(binding, BR.title, title)
        // Applies the title immediately rather than on the next frame.
        binding.executePendingBindings()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Detaches the adapter before delegating, so the RecyclerView no longer references it
        // after the lifecycle ends.
        recyclerView.adapter = null
        super.onDestroy(owner)
    }
    
    override fun showForms(formList: List<FormItem>, selectFormAction: (Form) -> Unit) {
        if (!initialized) {
            // The selection callback is captured only here, on the first call; callbacks passed to
            // later calls are not used.
            adapter = get<FormAdapter<Any, *>>(named(FormPickerQualifiers.gridTextAdapterName())) {
                parametersOf(selectFormAction)
            }
            bindViewData()
            setupRecyclerView()
            initialized = true
            // Adding an observer replays the events the lifecycle has already reached, so the
            // lifecycle callbacks can run right here.
            ContextHelper.getLifecycle(context).addObserver(this)
        }

        // Runs on every call, including the first; the list reaches the adapter only through the
        // forms observer.
        formPickerViewModel.updateForms(formList)
    }
}
