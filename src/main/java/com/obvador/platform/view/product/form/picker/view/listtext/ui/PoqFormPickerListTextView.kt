package com.obvador.platform.view.product.form.picker.view.listtext.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.view.product.common.BR
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.di.FORM_PICKER_LIST_TEXT_ADAPTER_NAME
import com.app.platform.view.product.form.picker.adapter.FormAdapter
import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.form.model.FormItem
import com.obvador.platform.view.product.form.picker.view.FormPickerView
import com.app.platform.view.product.form.picker.viewmodel.FormPickerViewModel
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PoqFormPickerListTextView : FormPickerView {

    /**
     * The binding that is used in this form picker.
     */
    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.attr.formPickerBottomSheetTextLayout)

    /**
     * The Form Picker View Model that is injected lazily.
     */
    protected val formPickerViewModel: FormPickerViewModel by inject()

    /**
     * The Recycler View Layout Manager that is injected lazily.
     */
    private val layoutManager: RecyclerView.LayoutManager by inject(named("FormPickerListText LayoutManager")) {
        parametersOf(context)
    }

    /**
     * The Recycler View where the forms will be shown, looked up lazily.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view_bottom_sheet_text)
    }

    /**
     * The adapter that will be used to show the forms in the Recycler View in a list with text format.
     */
    private lateinit var adapter: FormAdapter<Any, *>

    private var initialized = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Binds the xml view to the kotlin class.
     */
    private fun bindViewModel() {
        BindingUtils.setVariable(binding, BR.form_vm, formPickerViewModel)
        binding.executePendingBindings()
        // Without a lifecycle owner, LiveData in the layout does not update the bound views.
        binding.setLifecycleOwner(ContextHelper.getLifecycleOwner(context))
    }

    /**
     * Sets up the Recycler View where the forms will be shown and its Layout manager and adapter.
     */
    private fun setUpRecycler() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Observing starts only after the adapter is attached, so the first emitted list reaches a
        // wired RecyclerView.
        observeForms()
    }

    /**
     * Detaches the adapter from the Recycler View when the lifecycle owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Drops the RecyclerView's reference to the adapter when the owner is destroyed.
        recyclerView.adapter = null
        super.onDestroy(owner)
    }

    /**
     * Connects the adapter with the list that will be provided by the view model.
     */
    protected open fun observeForms() {
        LiveDataObserver.observe(formPickerViewModel.forms, context) { list: List<FormItem> ->
            adapter.submitForms(list)
        }
    }

    /**
     * Sets the title with the given text.
     */
    override fun setTitle(title: String) {
        // Writes straight to the binding, so it does not need showForms to have run first.
        BindingUtils.setVariable(binding, BR.form_title, title)
        binding.executePendingBindings()
    }

    /**
     * Initializes the adapter, binds the view to view model and sets the recycler.
     */
    override fun showForms(formList: List<FormItem>, selectFormAction: (Form) -> Unit) {
        // Setup runs only on the first call. The adapter keeps the selectFormAction passed then,
        // and later calls only replace the list in the view model.
        if (!initialized) {
            adapter = getKoin().get<FormAdapter<Any, *>>(named(FORM_PICKER_LIST_TEXT_ADAPTER_NAME)) {
                parametersOf(selectFormAction)
            }
            bindViewModel()
            // Must follow the adapter assignment above: adapter is lateinit, and setUpRecycler
            // reads it and starts the observer that calls submitForms.
            setUpRecycler()
            initialized = true

            // Registered once, so onDestroy runs once per lifecycle owner, and only if showForms
            // was called.
            ContextHelper.getLifecycle(context).addObserver(this)
        }
        // Runs on every call, including the first; the forms observer then pushes this list into
        // the adapter.
        formPickerViewModel.updateForms(formList)
    }

}
