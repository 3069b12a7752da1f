/*
 * Shows a share section whose layout is data-bound to a ShareViewModel and turns that view model's
 * events into a system share chooser or an error snackbar. The view model comes from the hosting
 * activity under a qualifier named after ShareViewModel, or from the root Koin scope if that
 * lookup fails. Callers must call setup before using binding: it inflates the layout, subscribes
 * to the share and error events, then passes the content to the view model.
 */
package com.obvador.platform.view.product.share.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.platform.view.catalogue.pdp.navigation.PdpShareChooserNavigator
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe
import com.obvador.platform.view.product.common.BR
import com.obvador.platform.view.product.common.R
import com.obvador.platform.view.product.share.model.ShareContent
import com.obvador.platform.view.product.share.viewmodel.ShareViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.inject
import org.koin.core.qualifier.named

/**
 * Implementation of the share module displayed as part of a section.
 *
 * After [setup] is called the binding will be available in the [binding] property.
 */
open class PoqShareSectionView : ShareSectionBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Lazy, so the lookup first runs inside setBinding during setup.
     */
    private val shareViewModel: ShareViewModel by lazy {
        // Prefer the view model held by the hosting activity, else take it from the root Koin scope
        try {
            ContextHelper.getActivity(context)
                .getViewModel(BaseViewModel::class, named(ShareViewModel::class.java.name), null) as ShareViewModel
        } catch (e: Exception) {
            getKoin().get<ShareViewModel>(
                ShareViewModel::class,
                named(ShareViewModel::class.java.name),
                null
            )
        }
    }
    private val customSnackBar: CustomSnackBar by inject()

    /**
     * Holds no value until setup runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ViewDataBinding

    private fun observeShareError() {
        shareViewModel.errorEvent.observe(context) {
            // The snackbar is shown against this view with a fixed message; the event's payload is
            // not used.
            customSnackBar.show(this, context.getString(R.string.error_share))
        }
    }

    private fun observeShareIntent() {
        // Each share event opens a chooser titled action_share, and the intent sender from
        // PdpShareChooserNavigator is told which target the user picked.
        shareViewModel.shareEvent.observe(context) { shareContent ->
            context.startActivity(
                Intent.createChooser(
                    createShareIntent(shareContent),
                    context.getString(R.string.action_share),
                    PdpShareChooserNavigator.intentSender(context)
                )
            )
        }
    }

    private fun setBinding(layoutRes: Int) {
        binding = BindingInflater.inflate(this, layoutRes).also {
            BindingUtils.setVariable(it, BR.shareViewModel, shareViewModel)
            it.executePendingBindings()
            // Lets LiveData-backed expressions in the layout refresh while the context's lifecycle
            // owner is active.
            it.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
        }
    }

    override fun setup(shareContent: ShareContent, layoutRes: Int) {
        setBinding(layoutRes)
        observeShareIntent()
        observeShareError()
        shareViewModel.setShareContent(shareContent)
    }

    private fun createShareIntent(shareContent: ShareContent): Intent {
        return Intent().apply {
            action = Intent.ACTION_SEND
            // The shared text is message_share with the title as its first format argument and the
            // url as its second.
            putExtra(
                Intent.EXTRA_TEXT,
                context.getString(
                    R.string.message_share,
                    shareContent.title,
                    shareContent.url
                )
            )
            type = "text/plain"
        }
    }
}
