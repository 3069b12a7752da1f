/*
 * Holds the cart screen's state and its calls to the cart and wish list backends. CartViewModel
 * keeps the last Cart returned and, through show, turns it into CartItemViewModel rows and the
 * flags of CartViewState. Edits change only the rows until edit mode is left; then every item is
 * sent back with its edited quantity. All LiveData is written through CartViewState.set on the
 * main thread. The network calls run on the io scheduler and are disposed when the view model is
 * cleared.
 */
package app.base.checkout.presentation.cart.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.utils.lifecycle.event.SingleLiveEvent
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.app.platform.data.network.api.wishlist.WishListRequest
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.component.checkout.data.datasource.network.api.CartApi
import com.obvador.platform.component.checkout.data.datasource.network.model.Cart
import com.obvador.platform.component.checkout.data.datasource.network.model.CartItem
import com.obvador.platform.component.checkout.data.datasource.network.model.UpdateCartRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import sdk.retail.client.core.domain.model.cart.item.QuantityItem
import java.text.NumberFormat
import java.util.Locale

/**
 * UK currency format, so 7.5 is shown as £7.50.
 */
private val PRICE = NumberFormat.getCurrencyInstance(Locale.UK)

/** The quantity a row shows. */
class QuantitySelectorViewModel(val quantity: Int)

/** A row of the cart; its quantity is edited in place until the changes are saved or discarded. */
class CartItemViewModel(val item: CartItem) : QuantityItem {
    // A copy: setQuantity changes only this row, and the CartItem keeps the quantity the backend
    // last returned.
    private var quantity = item.quantity
    val title get() = item.title
    // The line total, which follows quantity edits: a unit price of 2.50 with quantity 3 gives
    // £7.50.
    val price: String get() = PRICE.format(item.price * quantity)
    val inStock get() = item.inStock
    // A new object on each read, holding the quantity as it stands.
    val quantitySelectorViewModel get() = QuantitySelectorViewModel(quantity)
    override fun getQuantity() = quantity
    override fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }
}

/** The totals and the checkout action of the cart. */
class CheckoutPanelViewModel(private val onCheckout: () -> Unit) {
    /**
     * Written only by CartViewModel.show, through CartViewState.set.
     */
    val total: LiveData<String> = MutableLiveData()
    val outOfStockSelected: LiveData<Unit> = SingleLiveEvent()

    fun checkout() = onCheckout()
}

class CartViewState {
    private val error = SingleLiveEvent<Unit>()
    val displayCartData: LiveData<Boolean> = MutableLiveData(false)
    val isCartHidden: LiveData<Boolean> = MutableLiveData()
    /**
     * Starts true, so the screen counts as loading even before getCart is first called.
     */
    val getCartLoading: LiveData<Boolean> = MutableLiveData(true)
    val updateCartLoading: LiveData<Boolean> = MutableLiveData(false)
    val wishlistMoveSuccess: LiveData<Unit> = SingleLiveEvent()
    val wishlistMoveFailed: LiveData<Unit> = SingleLiveEvent()

    fun getError(): LiveData<Unit> = error

    /**
     * Casts to MutableLiveData, so only values created as MutableLiveData or SingleLiveEvent may
     * be passed, as all of this file's are; setValue also requires the main thread.
     */
    internal fun <T> set(liveData: LiveData<T>, value: T) {
        (liveData as MutableLiveData<T>).value = value
    }

    internal fun fail() = error.setValue(Unit)
}

/**
 * The cart on the backend: loading, editing quantities and removing items (saved together), moving an item to the
 * wish list, and starting the checkout.
 */
class CartViewModel(private val cartApi: CartApi, private val wishListApi: WishListApi) : BaseViewModel() {

    private val disposables = CompositeDisposable()
    private val headers = mapOf("Accept" to "application/json")
    private var cart = Cart()

    val viewState = CartViewState()
    val cartItems: LiveData<List<CartItemViewModel>> = MutableLiveData()
    val empty: LiveData<Boolean> = MutableLiveData(false)
    val editMode: LiveData<Boolean> = MutableLiveData(false)
    /** Set when the checkout action is taken; observers that come later do not see it again. */
    val checkoutStarted: LiveData<Boolean> = SingleLiveEvent()
    /**
     * Taking the checkout action only raises checkoutStarted with true; the view model calls no
     * backend for it.
     */
    val checkoutPanelViewModel = CheckoutPanelViewModel { viewState.set(checkoutStarted, true) }

    /**
     * Loads the cart, with getCartLoading true while the request runs.
     */
    fun getCart() = load(cartApi.getCartDetails(headers), viewState.getCartLoading)

    fun setEditMode(value: Boolean) {
        // Saves only when edit mode goes from on to off. Rows dropped by remove are no longer in
        // cartItems, so they get 0. Example: with items 1 (quantity 2) and 2 (quantity 1), item 2
        // removed and item 1 set to 3, the request holds 1 at 3 and 2 at 0.
        if (editMode.value == true && !value) {
            val edited = cartItems.value.orEmpty().associate { it.item.id to it.quantity }
            save(cart.items.map { copy(it, edited[it.id] ?: 0) })
        }
        // Edit mode turns off at once, before the save answers; the returned cart later replaces
        // the rows through show.
        viewState.set(editMode, value)
    }

    fun resetEditMode() {
        viewState.set(editMode, false)
        // Rebuilds the rows from the last cart, which drops every unsaved quantity and brings back
        // removed rows.
        show(cart)
    }

    fun remove(item: CartItemViewModel) {
        // Zero marks the row as removed. The row also leaves the list, and the list's minus
        // removes this very object, since rows keep default equality.
        item.quantity = 0
        viewState.set(cartItems, cartItems.value.orEmpty() - item)
    }

    fun select(item: CartItemViewModel) {
        if (!item.inStock) viewState.set(checkoutPanelViewModel.outOfStockSelected, Unit)
    }

    fun moveToWishlist(item: CartItemViewModel) {
        // The cart is updated only after the wish list accepts the product. The update sends the
        // last cart's quantities, not edited ones, with this item at 0. If either call fails,
        // wishlistMoveFailed is raised and the shown cart stays as it is; on success the returned
        // cart is shown.
        wishListApi.add(WishListRequest(item.item.productId))
            .andThen(cartApi.updateCart(headers, UpdateCartRequest(cart.items.map { copy(it, if (it.id == item.item.id) 0 else it.quantity) })))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it); viewState.set(viewState.wishlistMoveSuccess, Unit) }, { viewState.set(viewState.wishlistMoveFailed, Unit) })
            .addTo(disposables)
    }

    /**
     * The same item with another quantity; every other field is taken unchanged.
     */
    private fun copy(item: CartItem, quantity: Int) =
        CartItem(item.id, item.productId, item.externalId, item.title, item.price, quantity, item.inStock)

    private fun save(items: List<CartItem>) = load(cartApi.updateCart(headers, UpdateCartRequest(items)), viewState.updateCartLoading)

    /**
     * The flag is set before subscribing and cleared in doFinally, so it returns to false on
     * success, failure or disposal.
     */
    private fun load(call: Single<Cart>, loading: LiveData<Boolean>) {
        viewState.set(loading, true)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.set(loading, false) }
            .subscribe({ show(it) }, { viewState.fail() })
            .addTo(disposables)
    }

    /**
     * empty and isCartHidden are true, and displayCartData is false, exactly when the cart has no
     * items; the total comes from the cart, not from the rows.
     */
    private fun show(cart: Cart) {
        this.cart = cart
        viewState.set(cartItems, cart.items.map { CartItemViewModel(it) })
        viewState.set(empty, cart.items.isEmpty())
        viewState.set(viewState.displayCartData, cart.items.isNotEmpty())
        viewState.set(viewState.isCartHidden, cart.items.isEmpty())
        viewState.set(checkoutPanelViewModel.total, PRICE.format(cart.total))
    }

    override fun onCleared() {
        // Disposes pending calls, so no result is delivered to the state after the view model is
        // cleared.
        disposables.clear()
    }
}
