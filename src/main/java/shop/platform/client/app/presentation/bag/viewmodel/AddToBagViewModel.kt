/*
 * Routes an add-to-bag tap three ways. A sold-out product emits on notAvailable, and a product
 * with more than one size emits on productSelection. Any other product goes straight to the cart
 * API through the handler. While a request runs, the handler's Progress is true, and its subjects
 * report either success or an error message taken from the response. Every request subscription
 * joins one CompositeDisposable, and clear() cancels them all.
 */
package shop.platform.client.app.presentation.bag.viewmodel

import com.google.gson.Gson
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.component.checkout.data.datasource.network.api.CartApi
import com.obvador.platform.component.checkout.data.datasource.network.model.AddToCartRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.context.KoinContextHandler
import platform.core.shared.app.data.product.model.Product
import retrofit2.HttpException
import shop.platform.common.binding.observer.InBagObserver

/**
 * Adding a product to the bag: a sold-out product is refused, one with several sizes first asks for the size.
 */
class AddToBagViewModel(private val cartApi: CartApi) {

    class Builder {
        /**
         * Takes the CartApi from the global Koin context, so Koin must be started before build is
         * called.
         */
        fun build() = AddToBagViewModel(KoinContextHandler.get().get())
    }

    /** Whether adding is under way, reported to its observers. */
    class Progress {
        private var value = false
        /**
         * Observers are held strongly until unregistered.
         */
        private val observers = mutableListOf<InBagObserver>()
        fun get() = value
        fun register(observer: InBagObserver) = observers.add(observer)
        fun unregister(observer: InBagObserver) = observers.remove(observer)
        internal fun set(value: Boolean) {
            this.value = value
            // Notifies from a copy of the list, so an observer may unregister itself during the
            // callback. Every set notifies, even when the value is unchanged.
            observers.toList().forEach { it.onInBagChanged() }
        }
    }

    /**
     * Inner, so its requests join the outer view model's disposables and use its cartApi.
     */
    inner class AddToBagHandler {
        private val progress = Progress()
        private val errors = PublishSubject.create<DeepLinkError>()
        private val addedToBag = PublishSubject.create<Unit>()

        fun progress() = progress
        fun errors(): Observable<DeepLinkError> = errors
        fun addedToBag(): Observable<Unit> = addedToBag

        fun selectSize(product: Product, position: Int, screenName: String) {
            progress.set(true)
            // position indexes product.variantCodes, which must be non-null and have an entry
            // there. The quantity sent is always 1, and the screen name travels as the X-Screen
            // header.
            cartApi.addToCart(mapOf("X-Screen" to screenName), AddToCartRequest(product.id, product.variantCodes!![position], 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { progress.set(false) }
                .subscribe({ addedToBag.onNext(Unit) }, { error ->
                    val message = (error as? HttpException)?.response()?.errorBody()?.string()
                        ?.let { Gson().fromJson(it, String::class.java) } ?: error.message.orEmpty()
                    errors.onNext(DeepLinkError.WithMessage(message))
                })
                .addTo(disposables)
        }
    }

    /**
     * Initialised before handler, since properties initialise in declaration order. clear()
     * cancels requests in flight but leaves the container usable for later ones.
     */
    private val disposables = CompositeDisposable()
    private val handler = AddToBagHandler()
    private val notAvailable = PublishSubject.create<Unit>()
    private val productSelection = PublishSubject.create<Unit>()

    fun addToBagHandler() = handler
    fun notAvailable(): Observable<Unit> = notAvailable
    fun productSelection(): Observable<Unit> = productSelection

    /**
     * Stock is checked first, so a sold-out product with several sizes reports notAvailable. A
     * single-size product is added with variant position 0.
     */
    fun addToBag(product: Product, screenName: String) = when {
        !product.isInStock() -> notAvailable.onNext(Unit)
        product.getSizes().size > 1 -> productSelection.onNext(Unit)
        else -> handler.selectSize(product, 0, screenName)
    }

    fun clear() {
        disposables.clear()
    }
}
