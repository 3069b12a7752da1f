/*
 * Renders HTML in a WebView through a view model. setUp binds the view model into the data-binding
 * layout, passes it the content, then observes its htmlContent LiveData and loads each emitted
 * string into the WebView. The view model is resolved lazily on the first of these calls, while
 * the binding is inflated when the view is constructed.
 */
package com.obvador.platform.view.htmlcontent.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import androidx.databinding.ViewDataBinding
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe
import com.obvador.platform.view.html.content.BR
import com.obvador.platform.view.html.content.R
import com.obvador.platform.view.htmlcontent.viewmodel.HTMLContentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

open class PoqHTMLContentView : HTMLContentView {

    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.productDetailHTMLContentViewLayout)

    // Prefers the view model of the hosting fragment, otherwise takes it from the Koin root scope
    protected val htmlContentViewModel: HTMLContentViewModel by lazy {
        // Any exception while looking up the fragment or its view model drops to the root-scope
        // lookup in the catch.
        try {
            val fragmentViewModel = ContextHelper.findFragment(context)
                ?.getViewModel(BaseViewModel::class, named(HTMLContentViewModel::class.java.name), null)
                // A fragment view model of another type becomes null here and also falls back to
                // the root scope.
                as? HTMLContentViewModel
            fragmentViewModel ?: getKoin().get<HTMLContentViewModel>(named(HTMLContentViewModel::class.java.name))
        } catch (e: Exception) {
            getKoin().get<HTMLContentViewModel>(named(HTMLContentViewModel::class.java.name))
        }
    }

    private val webView: WebView by lazy { findViewById<WebView>(R.id.web_view) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)


    private fun observeHtml() {
        htmlContentViewModel.htmlContent.observe(
            context
        ) {
            // No base URL or history URL is given; the string is loaded as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        }
    }

    private fun bindViewModel() {
        BindingUtils.setVariable(
            binding,
            BR.viewModel,
            htmlContentViewModel
        )
        // Applies the new variable at once instead of on the next frame.
        binding.executePendingBindings()
        // LiveData expressions in the layout only update with a lifecycle owner, here taken from
        // the context.
        binding.setLifecycleOwner(
            ContextHelper.getLifecycleOwner(
                context
            )
        )
    }

    override fun setUp(content: String) {
        bindViewModel()
        htmlContentViewModel.setContent(
            content
        )
        observeHtml()
    }
}
