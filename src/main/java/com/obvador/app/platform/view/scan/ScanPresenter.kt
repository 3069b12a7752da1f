/*
 * Turns a scanned or typed barcode into an open product page. ScanPresenter looks the code up
 * through a Retrofit endpoint on the io thread. On the main thread it then opens the product's
 * detail page or tells the attached ScanView that no product was found. It shows loading while a
 * request runs. The view is held only between attach and detach, and detach also cancels lookups
 * in flight. ManualEntryFragment passes a typed code to its activity.
 */
package com.obvador.app.platform.view.scan

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.product.models.NetworkProduct
import com.obvador.platform.view.productcarousel.navigator.ProductDetailNavigator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/** What the scan screen shows while a barcode is looked up. */
interface ScanView {
    fun showNoProductDialog(errorMessage: String)
    fun showLoading()
    fun hideLoading()
    fun vibrate()
}

interface BarcodeApi {
    /**
     * The code goes into the URL path, so it names the product directly.
     */
    @GET("products/barcode/{code}")
    fun findProduct(@Path("code") code: String): Single<NetworkProduct>
}

/**
 * Looks a scanned or typed barcode up on the backend and opens the product it names.
 */
class ScanPresenter(private val activity: Activity, retrofit: Retrofit) {

    private val api = retrofit.create(BarcodeApi::class.java)
    private val disposables = CompositeDisposable()
    /**
     * Null while detached, so callbacks that arrive then update no screen.
     */
    private var view: ScanView? = null

    fun attach(view: ScanView) {
        this.view = view
    }

    fun detach(view: ScanView) {
        // Only the attached view is dropped, so detaching a view that was already replaced keeps
        // the newer one.
        if (this.view === view) this.view = null
        // Cancels lookups still running, so none opens a product after the screen has gone.
        disposables.clear()
    }

    /** A code from the camera: the phone buzzes, then the code is looked up. */
    fun handleBarcode(code: String) {
        view?.vibrate()
        searchBarcode(code)
    }

    fun searchBarcode(code: String) {
        view?.showLoading()
        api.findProduct(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view?.hideLoading() }
            .subscribe({ product ->
                ProductDetailNavigator(activity).openProductDetail(product.id.toString(), product.variants.firstOrNull()?.externalId.orEmpty())
            }, { error -> view?.showNoProductDialog(if (error is HttpException && error.code() == 404) "" else error.message.orEmpty()) })
            .addTo(disposables)
    }
}

/**
 * Lets the shopper type the barcode the camera cannot read.
 */
class ManualEntryFragment : DialogFragment() {

    interface Listener {
        fun onBarcodeScanned(code: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_manual_entry, container, false)
        val code = view.findViewById<EditText>(R.id.manual_entry_code)
        view.findViewById<View>(R.id.manual_entry_search).setOnClickListener {
            // The dialog closes before the code is handed on, and the code is trimmed of
            // surrounding spaces; an activity that does not implement Listener receives nothing.
            dismiss()
            (activity as? Listener)?.onBarcodeScanned(code.text.toString().trim())
        }
        return view
    }
}
