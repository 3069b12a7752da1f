package com.obvador.app.platform.view.modularPDP

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.app.platform.view.product.size.ProductSizeDialog
import com.obvador.app.platform.view.product.size.SizeSelectedListener
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent
import org.koin.core.qualifier.named
import shop.platform.client.app.R
import com.obvador.app.platform.koin.MapperQualifiers
import platform.core.shared.app.data.product.model.Product
import com.obvador.app.platform.mapper.Mapper
import shop.platform.client.app.presentation.bag.viewmodel.AddToBagViewModel
import client.shop.sdk.main.util.DialogUtils
import client.shop.sdk.main.util.ProgressDialogUtils
import shop.platform.common.binding.observer.InBagObserver
import com.obvador.domain.error.DeepLinkError

/**
 * Add to bag Button implementation. Clicking the button triggers addition to the cart, including size selection, if
 * needed.
 */
open class AddToBagButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr), KoinComponent {

    /**
     * The add to bag view model.
     */
    private lateinit var addToBagViewModel: AddToBagViewModel

    /**
     * Mapper of errors
     */
    private lateinit var errorMapper: Mapper<String, DeepLinkError>

    /**
     * The bound product.
     */
    protected lateinit var product: Product

    /**
     * Size dialog.
     */
    private var productSizeDialog: ProductSizeDialog? = null

    /**
     * The progress dialog.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The Parent activity
     */
    protected lateinit var baseActivity: BaseActivity

    /**
     * Disposables container.
     */
    private val disposables = CompositeDisposable()

    /**
     * The add to bag view model observer.
     */
    private val inBagObserver = InBagObserver { updateProgress() }

    /**
     * Obtains the add to bag view model from the parent activity.
     */
    private fun obtainAddToBagViewModel(): AddToBagViewModel {
        // Builds a fresh view model on every bind, using the host activity's builder.
        return baseActivity.pdpAddToBagViewModelBuilder.build()
    }

    /**
     * Resolves the error mapper from Koin.
     */
    private fun obtainErrorMapper(): Mapper<String, DeepLinkError> {
        // Resolved by qualifier name, because Koin may hold several error mappers.
        return getKoin().get(named(MapperQualifiers.errorToErrorStringMapperName()))
    }

    /**
     * Shows or dismisses the progress dialog according to the loading state.
     */
    private fun updateProgress() {
        // Runs on each change of the progress flag: true shows a loading dialog, false dismisses
        // the last one shown.
        if (addToBagViewModel.addToBagHandler().progress().get()) {
            progressDialog = ProgressDialogUtils.show(baseActivity, baseActivity.getString(R.string.message_loading))
        } else {
            ProgressDialogUtils.dismiss(progressDialog)
        }
    }

    /**
     * Get screen name
     *
     * @return screen name
     */
    private fun getScreenName(): String {
        return baseActivity.screenName
    }

    /**
     * Observe errors from the add to bag view model.
     */
    private fun observeError() {
        disposables.add(addToBagViewModel.addToBagHandler().errors().subscribe { poqError: DeepLinkError ->
            DialogUtils.show(
                baseActivity,
                R.string.title_error,
                errorMapper.map(poqError),
                R.string.action_ok
            )
        })
    }

    /**
     * Observe successful add to bag event.
     */
    private fun observeAddedToBag() {
        disposables.add(
            addToBagViewModel.addToBagHandler().addedToBag().subscribe({
                // The confirmation snack bar is anchored to this button.
                baseActivity.customSnackBar.show(
                    this,
                    baseActivity.getString(R.string.message_added_to_bag)
                )
            })
        )
    }

    /**
     * Observe not available event.
     */
    private fun observeNotAvailable() {
        disposables.add(addToBagViewModel.notAvailable().subscribe({
            DialogUtils.show(
                baseActivity,
                R.string.title_product_not_available,
                R.string.message_product_not_available,
                R.string.action_ok
            )
        }))
    }

    /**
     * Register the in bag observer.
     */
    private fun registerInBagObserver() {
        // Must be paired with the unregister in release, or the observer keeps receiving progress
        // changes.
        addToBagViewModel.addToBagHandler().progress().register(inBagObserver)
    }

    /**
     * Observe product selection.
     */
    private fun observeProductSelection() {
        disposables.add(addToBagViewModel.productSelection().subscribe {
            // The dialog is optional; without one from the activity, a size-selection request does
            // nothing. The selected position indexes product.getSizes().
            productSizeDialog?.show(product.getSizes(), object : SizeSelectedListener {
                override fun onSizeSelected(position: Int) {
                    this@AddToBagButton.onSizeSelected(position)
                }
            })
        })
    }

    /**
     * Subscribe to the observable streams of the [addToBagViewModel] and set the corresponding
     * callbacks.
     */
    private fun observeViewModel() {
        registerInBagObserver()
        observeNotAvailable()
        observeProductSelection()
        observeError()
        observeAddedToBag()
    }

    /**
     * Set the click listener for the button. Should be overridden in order to modify behavior of the button.
     */
    protected open fun setClickListener() {
        this.setOnClickListener { onAddToBagClicked() }
    }

    /**
     * Binds the button to the given product.
     */
    open fun bind(context: Context, product: Product) {
        // The context must be a BaseActivity; any other context throws ClassCastException here.
        this.baseActivity = context as BaseActivity
        /**
         * Clear existing observer and dialog.
         */
        release()
        addToBagViewModel = obtainAddToBagViewModel()
        errorMapper = obtainErrorMapper()
        /**
         * Save product for future dialog interaction
         */
        this.product = product
        /**
         * Obtain reference to product size dialog.
         */
        this.productSizeDialog = baseActivity.productSizeDialog
        /**
         * Set the click behavior.
         */
        setClickListener()
        /**
         * Update the button state.
         */
        updateButtonState()
        /**
         * Observe the view model for result and error handling.
         */
        observeViewModel()
    }

    /**
     * Unregister view model observers, dispose disposables, and clear size dialog.
     */
    fun release() {
        // Before the first bind, the view model is uninitialised, so only the disposables and the
        // size dialog are cleared.
        if (this::addToBagViewModel.isInitialized) {
            addToBagViewModel.addToBagHandler().progress().unregister(inBagObserver)
            addToBagViewModel.clear()
        }
        // clear() disposes the current subscriptions but keeps the container usable for the next
        // bind.
        disposables.clear()
        productSizeDialog?.clear()
    }

    /**
     * Update the state of the button (e.g. enabled). Should be overridden when new states need to be handled.
     */
    protected open fun updateButtonState() {
        // An out-of-stock product disables the button and shows the sold-out label.
        isEnabled = product.isInStock()
        text = resources.getString(
            when (isEnabled) {
                true -> R.string.action_add_to_bag
                false -> R.string.product_sold_out
            }
        )
    }

    /**
     * Add product to the bag. Should be overridden when other actions required.
     */
    protected open fun onAddToBagClicked() {
        // The screen name comes from the host activity, so bind must have run before any click.
        addToBagViewModel.addToBag(product, getScreenName())
    }

    /**
     * Execute add to cart request with specified size selected. Should be overridden when child specific tracing logic
     * is required.
     *
     * @param position position of the size in the size array.
     */
    protected open fun onSizeSelected(position: Int) {
        // The position indexes the list passed to the size dialog, product.getSizes().
        addToBagViewModel.addToBagHandler().selectSize(product, position, getScreenName())
    }
}
