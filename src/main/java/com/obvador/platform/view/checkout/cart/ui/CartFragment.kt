/*
 * Defines the cart's view and fragment contracts and the fragment that joins them. PoqCartFragment
 * inflates the layout, hands itself to the cart view as its dependency provider, and registers the
 * view as an observer of its view lifecycle. It then turns the view's start-shopping signal and
 * the view model's checkout signal into activity launches. The activity's questions about busy,
 * processing and edit states are answered straight from the view's LiveData, so onCreateView must
 * have run first.
 */
package com.obvador.platform.view.checkout.cart.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import app.base.checkout.presentation.cart.view.adapter.CartAdapter
import app.base.checkout.presentation.cart.view.adapter.CartItemsAdapter
import app.base.checkout.presentation.cart.view.provider.CartPresentationDependencyProvider
import app.base.checkout.presentation.cart.view.viewmodel.CartViewModel
import app.base.ui.R
import app.sdk.ui.common.view.dialog.CustomDialog
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.core.ui.CoreFragment
import com.obvador.platform.core.ui.livedata.observe
import com.obvador.platform.view.checkout.webcheckout.ui.WebCheckoutActivity
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * The cart as a view that its host drives: busy and editing states, edit mode and discarding.
 */
interface CartView : DefaultLifecycleObserver {
    val navigateToStartShopping: LiveData<Unit>
    val getCartLoading: LiveData<Boolean>
    val updateCartLoading: LiveData<Boolean>
    val displayCartData: LiveData<Boolean>
    val errorScreenLiveData: LiveData<Boolean>
    fun setEditMode(value: Boolean)
    fun resetEditMode()
    fun setUp(cartPresentationDependencyProvider: CartPresentationDependencyProvider)
}

interface CheckoutPanelView {
    var customDialog: CustomDialog
}

/**
 * The cart screen's content, as its activity sees it.
 */
interface CartFragment {
    fun busyLiveData(): LiveData<Boolean>
    fun processingLiveData(): LiveData<Boolean>
    fun editAllowedLiveData(): LiveData<Boolean>
    fun editRestrictedLiveData(): LiveData<Boolean>
    fun setEditMode(value: Boolean)
    fun discardChanges()
}

/**
 * Hosts the cart view; its view model lives with the fragment.
 */
class PoqCartFragment : CoreFragment(), CartFragment, CartPresentationDependencyProvider {

    /**
     * Set in onCreateView; the activity-facing methods throw if they are called before that.
     */
    private lateinit var cartView: PoqCartView
    /**
     * Resolved from Koin under BaseViewModel with the view model's class name as qualifier, scoped
     * to this fragment, then cast. lazy delays the lookup until first use.
     */
    private val viewModel by lazy { getViewModel(BaseViewModel::class, named(CartViewModel::class.java.name), null) as CartViewModel }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        cartView = view.findViewById(R.id.cart_view)
        // setUp runs before the lifecycle observer is added, so the view has its dependencies
        // before any lifecycle callback arrives.
        cartView.setUp(this)
        viewLifecycleOwner.lifecycle.addObserver(cartView)
        cartView.navigateToStartShopping.observe(viewLifecycleOwner) {
            // Observed on the view lifecycle, so this observation ends when the view is destroyed.
            startActivity(MainActivity.createIntent(requireContext(), false, true))
        }
        viewModel.checkoutStarted.observe(viewLifecycleOwner) {
            startActivity(WebCheckoutActivity.createIntent(requireContext()))
        }
        return view
    }

    override fun busyLiveData() = cartView.getCartLoading
    override fun processingLiveData() = cartView.updateCartLoading
    override fun editAllowedLiveData() = cartView.displayCartData
    override fun editRestrictedLiveData() = cartView.errorScreenLiveData
    override fun setEditMode(value: Boolean) = cartView.setEditMode(value)
    override fun discardChanges() = cartView.resetEditMode()

    /**
     * The cart view pulls these through setUp. The view model is shared, but each call to the
     * adapter or dialog provider builds a new instance.
     */
    override fun provideCartViewModel() = viewModel
    @Suppress("UNCHECKED_CAST")
    override fun provideAdapter() = CartItemsAdapter(viewModel) as CartAdapter<Any, *>
    /**
     * Resolved from Koin.
     */
    override fun provideCustomSnackBar(): CustomSnackBar = get()
    override fun provideCustomDialog() = CustomDialog(requireContext())
}
