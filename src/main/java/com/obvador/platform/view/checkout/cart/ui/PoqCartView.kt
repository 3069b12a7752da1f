/*
 * A FrameLayout that inflates a cart layout chosen by a theme attribute and, once setUp is given a
 * dependency provider, connects a CartViewModel, a CartAdapter and a snackbar helper to it. setUp
 * must run before any lifecycle callback or edit-mode call, because those read lateinit fields
 * that only setUp fills. The view model's view state reaches the screen through observers. Loading
 * flags are copied into this view's own LiveData for the host. Errors show either a snackbar or
 * the full error screen, and wishlist results show snackbars. onCreate starts the first cart load
 * unless checkout has already started.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar

import com.obvador.core.ui.view.screen.EmptyScreen
import com.obvador.core.ui.view.screen.ErrorScreen
import com.obvador.platform.core.ui.BindingInflater
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.livedata.observe

import com.obvador.app.platform.presentation.system.CustomSnackBar
import app.base.ui.BR
import app.base.ui.R
import app.base.utils.lifecycle.event.SingleLiveEvent
import app.base.checkout.presentation.cart.view.adapter.CartAdapter
import app.base.checkout.presentation.cart.view.provider.CartPresentationDependencyProvider
import app.base.checkout.presentation.cart.view.viewmodel.CartViewModel

open class PoqCartView : FrameLayout, CartView {

    /**
     * Assigned in injectDependencies; reading it before setUp throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var cartViewModel: CartViewModel
    private lateinit var adapter: CartAdapter<Any, *>
    private lateinit var customSnackBar: CustomSnackBar
    /**
     * Stays null when the layout has no view with the recycler id; onDestroy uses it to detach the
     * adapter.
     */
    private var cartRecyclerView: RecyclerView? = null

    /**
     * Fired by the empty-screen button so the host can navigate away.
     */
    override val navigateToStartShopping = SingleLiveEvent<Unit>()
    /**
     * These four are copies of view-state values, written with postValue, so a host observer sees
     * each change one main-thread pass later.
     */
    override val getCartLoading = MutableLiveData<Boolean>()
    override val updateCartLoading = MutableLiveData<Boolean>()
    override val displayCartData = MutableLiveData<Boolean>()
    override val errorScreenLiveData = MutableLiveData<Boolean>()

    /**
     * Inflated while properties are initialised, before any constructor body runs, so the nullable
     * lookups below search the inflated root; a layout missing an id simply disables that
     * behaviour through the safe calls.
     */
    protected val binding: ViewDataBinding =
        BindingInflater.inflate(this, R.attr.cartViewLayout)
    private val errorScreen: ErrorScreen? = binding.root.findViewById(R.id.error_screen)
    private val loadingScreen: View? = binding.root.findViewById(R.id.cart_loading_screen)
    private val swipeRefreshLayout: SwipeRefreshLayout? =
        binding.root.findViewById(R.id.cart_swipe_refresh)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * The view model and the adapter are kept in step, and the whole list is redrawn because edit
     * mode changes every row.
     */
    override fun setEditMode(value: Boolean) {
        cartViewModel.setEditMode(value)
        adapter.setEditMode(value)
        adapter.notifyDataSetChanged()
    }

    override fun resetEditMode() {
        cartViewModel.resetEditMode()
        adapter.setEditMode(false)
        adapter.notifyDataSetChanged()
    }

    /**
     * Order matters: injectDependencies must come first, because bindLayout, setupRecyclerView and
     * the observers all read the fields it assigns.
     */
    override fun setUp(cartPresentationDependencyProvider: CartPresentationDependencyProvider) {

        injectDependencies(cartPresentationDependencyProvider)
        bindLayout()
        setupRecyclerView()
        setupEmptyScreen()
        observeViewModel()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Don't reload the cart once checkout has started
        if (cartViewModel.checkoutStarted.value == true) return

        // The pull-to-refresh spinner is shown only when the full loading screen is hidden, which
        // avoids two indicators; observeCartLoading clears both once loading reports false.
        if (loadingScreen?.isVisible != true) {
            swipeRefreshLayout?.isRefreshing = true
        }
        cartViewModel.getCart()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clears the recycler view's reference to the adapter before the owner goes away.
        cartRecyclerView?.adapter = null
        super.onDestroy(owner)
    }

    private fun setupErrorScreen() {
        // Retry flow: hides the error screen, shows the loading screen, tells the host the error
        // is gone, then reloads the cart.
        errorScreen?.setButtonAction {
            errorScreen.isVisible = false
            loadingScreen?.isVisible = true
            errorScreenLiveData.postValue(false)
            cartViewModel.getCart()
        }
    }

    private fun setupEmptyScreen() {
        findViewById<EmptyScreen>(R.id.empty_screen)?.let {
            it.setButtonAction {
                navigateToStartShopping.value = Unit
            }
        }
    }

    /**
     * setupErrorScreen is not an observer but is wired here with the other reactions.
     * getCartLoading gets two observers: one for the host copy and one for the indicators.
     */
    private fun observeViewModel() {
        observeLoadingStates()
        setupErrorScreen()
        observeCartError()
        observeCartHidden()
        observeCartLoading()
        observeMovedToWishlist()
        observeWishlistFailure()
    }

    /**
     * Open so subclasses can change how items reach the adapter; it runs even when the layout has
     * no recycler view.
     */
    protected open fun observeCartItems() {
        cartViewModel.cartItems.observe(context) {
            adapter.submitList(it)
        }
    }

    private fun setupRecyclerView() {
        cartRecyclerView = findViewById<RecyclerView>(R.id.cart_recycler_view)?.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        observeCartItems()
    }

    private fun bindLayout() {
        BindingUtils.setVariable(binding, BR.viewModel, cartViewModel)
        binding.executePendingBindings()
        // With a lifecycle owner set, LiveData used in the layout's binding expressions keeps
        // updating after this first execution.
        binding.lifecycleOwner = ContextHelper.getLifecycleOwner(context)
    }

    private fun injectDependencies(provider: CartPresentationDependencyProvider) {
        cartViewModel = provider.provideCartViewModel()
        adapter = provider.provideAdapter()
        customSnackBar = provider.provideCustomSnackBar()
        (findViewById<View>(R.id.cart_checkout_panel_view) as? CheckoutPanelView)?.customDialog =
            provider.provideCustomDialog()
    }

    private fun observeCartError() {
        // Example: if an error arrives while displayCartData is true, the cart stays visible under
        // a snackbar; if it is false or not yet set, the full error screen appears and
        // errorScreenLiveData becomes true.
        cartViewModel.viewState.getError().observe(context) {
            if (cartViewModel.viewState.displayCartData.value == true) {
                customSnackBar.show(
                    binding.root,
                    resources.getString(R.string.message_error_partial_update),
                    Snackbar.LENGTH_LONG
                )
            } else {
                errorScreen?.isVisible = true
                errorScreenLiveData.postValue(true)
            }
        }
    }

    private fun observeCartHidden() {
        // Any emission hides the error screen, whatever value it carries.
        cartViewModel.viewState.isCartHidden.observe(context) {
            errorScreen?.isVisible = false
        }
    }

    private fun observeLoadingStates() {
        cartViewModel.viewState.getCartLoading.observe(context, getCartLoading::postValue)

        cartViewModel.viewState.updateCartLoading.observe(context, updateCartLoading::postValue)

        cartViewModel.viewState.displayCartData.observe(context, displayCartData::postValue)
    }

    private fun observeCartLoading() {
        cartViewModel.viewState.getCartLoading.observe(context) {
            // Only false acts; true leaves the indicators alone, because onCreate and the retry
            // button are what show them.
            if (it.not()) {
                loadingScreen?.isVisible = false
                swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    private fun observeWishlistFailure() {
        // Both wishlist snackbars are anchored to the binding root, as the partial-update error
        // is.
        cartViewModel.viewState.wishlistMoveFailed.observe(context) {
            customSnackBar.show(
                binding.root,
                resources.getString(R.string.message_failed_to_moved_to_wishlist),
                Snackbar.LENGTH_LONG
            )
        }
    }

    private fun observeMovedToWishlist() {
        cartViewModel.viewState.wishlistMoveSuccess.observe(context) {
            customSnackBar.show(
                binding.root,
                resources.getString(R.string.message_moved_to_wishlist),
                Snackbar.LENGTH_LONG
            )
        }
    }
}
