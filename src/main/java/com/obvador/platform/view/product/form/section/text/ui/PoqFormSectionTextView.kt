package com.obvador.platform.view.product.form.section.text.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.LiveDataObserver
import com.obvador.platform.domain.product.form.section.text.TextStyle
import com.app.platform.view.product.form.model.FormItem
import com.obvador.platform.view.product.form.section.text.viewmodel.FormSectionTextViewModel
import com.obvador.platform.view.product.resources.BR
import com.obvador.platform.view.product.resources.R
import org.koin.core.inject

/**
 * Text section view.
 */
open class PoqFormSectionTextView : BaseFormSectionTextView {

    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.formSectionTextViewLayout)
    private var initialized = false

    protected val formSectionTextViewModel: FormSectionTextViewModel by inject()

    private val sectionBody: TextView by lazy {
        findViewById<TextView>(R.id.form_section_body)
    }

    /**
     * Constructor with a context.
     *
     * @param context context for the [PoqFormSectionTextView].
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor with a context and attributes.
     *
     * @param context context of the actual view.
     * @param attrs [AttributeSet] of the view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Constructor with a context, attributes and a default style.
     *
     * @param context context of the actual view.
     * @param attrs [AttributeSet] of the view.
     * @param defStyle default style of the view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setTitle(title: String) {
        BindingUtils.setVariable(binding, BR.title, title)
        binding.executePendingBindings()
    }

    /**
     * Layout variables and the LiveData observer are bound only on the first call, so repeated
     * calls never add observers that each rewrite the body; later calls only push the new list.
     */
    override fun setUp(formList: List<FormItem>) {
        if (!initialized) {
            bindLayoutVariables()
            bindSectionText()

            initialized = true
        }
        formSectionTextViewModel.setFormList(formList)
    }

    private fun bindLayoutVariables() {
        BindingUtils.setVariable(binding, BR.viewModel, formSectionTextViewModel)
        binding.executePendingBindings()
        // Without a lifecycle owner, LiveData expressions in the layout would not update after
        // this first binding.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun bindSectionText() {
        // Read once here; every later rebuild of the body uses this same separator.
        val separator = resources.getString(R.string.form_section_separator)

        LiveDataObserver.observe(formSectionTextViewModel.formListLiveData(), context) { formList ->
            sectionBody.text = buildSectionText(formList = formList, separator = separator)
        }
    }

    /**
     * Joins the items with the separator and strikes through those styled Strikethrough. For
     * example, ("A", Strikethrough) and ("B", other) with ", " give "A, B", with only "A" struck.
     * An empty list gives empty text.
     */
    private fun buildSectionText(formList: List<Pair<String, TextStyle>>, separator: String): CharSequence =
        SpannableStringBuilder().run {
            formList.forEach { (text, style) ->
                when (style) {
                    is TextStyle.Strikethrough -> append(text, StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    else -> append(text)
                }
                // Appended after every item. The exclusive span flags keep this separator out of
                // the preceding strikethrough span.
                append(separator)
            }

            // Drop the separator appended after the last item.
            this.takeIf { it.isNotBlank() }?.removeSuffix(separator) ?: this
        }
}
