/*
 * Shows forms as images in a RecyclerView whose adapter and named layout manager come from Koin.
 * The first showForms call builds the image adapter around the selection callback, binds the view
 * model and a lifecycle owner into the inflated layout, attaches the layout manager and adapter,
 * starts observing the view model's forms and registers this view on the context's lifecycle. Each
 * call hands its list to the view model; every forms emission is submitted to the adapter, and the
 * first emission also scrolls to the selected item. onDestroy detaches the adapter.
 */
package com.obvador.platform.view.product.form.picker.view.image.ui

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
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

open class PoqFormPickerImageView : FormPickerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated during construction, after the super constructor, so setTitle can be called before
     * showForms.
     */
    protected val binding: ViewDataBinding =
            BindingInflater.inflate(this, R.attr.formPickerImageViewLayout)

    /**
     * Cleared after the first forms emission, whether or not a selected item was found.
     */
    private var firstLoad = true
    /**
     * Set once the first showForms call has built the adapter and wired the views.
     */
    private var initialized = false

    /**
     * FormPickerViewModel
     * @return FormPickerViewModel
     */
    protected val formPickerViewModel: FormPickerViewModel by inject()

    /**
     * Adapter of the forms
     */
    private lateinit var adapter: FormAdapter<Any, *>

    /**
     * LayoutManager
     * @return Instance of LayoutManager
     */
    private val layoutManager: RecyclerView.LayoutManager by inject(named("FormPickerImage LayoutManager")) {
        // Resolved lazily under this qualifier, receiving the view's context, on the first access
        // in setupRecyclerView.
        parametersOf(context)
    }



    /**
     * Form picker view
     * @return The RecyclerView holding the forms
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    /**
     * Bind the view data
     */
    private fun bindViewData() {
        bindFormPickerViewModel()
        // Pushes the view model variable into the views immediately, ahead of attaching the
        // lifecycle owner.
        binding.executePendingBindings()
        bindLifecycleOwner()
    }

    /**
     * Bind the lifecycle owner of the context
     */
    private fun bindLifecycleOwner() {
        // Without a lifecycle owner, data binding does not follow LiveData referenced in the
        // layout.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }
    /**
     * Bind the FormPickerViewModel
     */
    private fun bindFormPickerViewModel() {
        BindingUtils.setVariable(binding, BR.formPickerViewModel, formPickerViewModel)
    }

    /**
     * Setup the RecyclerView
     */
    private fun setupRecyclerView() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Observation starts only after the adapter is attached, so the first emission can be
        // submitted and scrolled to.
        observeForms()
    }

    /**
     * Observe product forms
     */
    protected open fun observeForms() {

        formPickerViewModel
                .forms
                .observe(context) { forms ->
                    adapter.submitForms(forms)
                    // Submitting first means the scroll target exists in the adapter's data; an
                    // override of observeForms that skips super also skips this private scroll.
                    scrollToSelectedFormInList(forms)
                }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Releases the adapter from the RecyclerView before the base callback runs.
        recyclerView.adapter = null
        super.onDestroy(owner)
    }

    override fun setTitle(title: String) {
        BindingUtils.setVariable(binding, BR.title, title)
        // Forces the title into the views now instead of waiting for the next frame.
        binding.executePendingBindings()
    }

    override fun showForms(formList: List<FormItem>, selectFormAction: (Form) -> Unit) {
        if (!initialized) {
            // The callback given on the first call is the only one the adapter ever gets.
            adapter = get<FormAdapter<Any, *>>(named(FormPickerQualifiers.imageAdapterName())) {
                parametersOf(selectFormAction)
            }
            bindViewData()
            setupRecyclerView()
            initialized = true
            // Registration replays the lifecycle events already reached, so callbacks may run
            // immediately.
            ContextHelper.getLifecycle(context).addObserver(this)
        }

        // Every call, the first included, goes through the view model; the adapter is updated only
        // by the forms observer.
        formPickerViewModel.updateForms(formList)
    }

    /**
     * On the first load only, scrolls the RecyclerView to the position holding the selected form
     * @param forms The FormItem list
     */
    private fun scrollToSelectedFormInList(forms: List<FormItem>) {
        if (firstLoad) {
            // Picks the first selected item; for items a, b (selected), c this gives 1, and with
            // none selected it gives -1.
            val formIndex = forms.indexOfFirst { form -> form.isSelected }
            var formIndexValueOrNull: Int? = formIndex

            // -1 is turned into null so that no scroll happens when nothing is selected.
            if (formIndex == -1) {
                formIndexValueOrNull = null
            }

            // For the index 1 from the example above, the list scrolls to position 1.
            formIndexValueOrNull?.let { recyclerView.scrollToPosition(it) }
            // Later emissions, such as a new selection, never scroll again.
            firstLoad = false

        } else {
            return
        }
    }
}
