/*
 * Shows the order it was given at once, then asks the backend for the same order by code and shows
 * that reply in its place; every shown order updates shown, total and the adapter together. If the
 * request fails, the handed-over order stays shown, as the error handler does nothing.
 */
package com.obvador.app.platform.presentation.order.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.app.platform.domain.order.models.Order
import com.obvador.app.platform.domain.order.models.OrderItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import sdk.commerce.core.app.domain.service.OrderApi
import shop.mobile.app.platform.presentation.common.adapters.ItemAdapter
import java.text.NumberFormat
import java.util.Locale

/**
 * An order as it was handed over, then as the backend has it now.
 */
class OrderDetailsViewModel(private val order: Order, private val api: OrderApi, val adapter: ItemAdapter<OrderItem>) {

    private val disposables = CompositeDisposable()
    val shown: LiveData<Order> = MutableLiveData()
    /**
     * Formatted as UK currency, so a total of 12.5 becomes "£12.50".
     */
    val total: LiveData<String> = MutableLiveData()

    fun onCreate() {
        show(order)
        // Results come back on the main thread because show sets LiveData values, which must
        // happen there.
        api.order(order.code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show) {}
            .addTo(disposables)
    }

    fun onDestroy() = disposables.clear()

    private fun show(order: Order) {
        (shown as MutableLiveData).value = order
        (total as MutableLiveData).value = NumberFormat.getCurrencyInstance(Locale.UK).format(order.total)
        adapter.setItems(order.items)
    }
}
