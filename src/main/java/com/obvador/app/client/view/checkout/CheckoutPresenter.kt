/*
 * Receives the confirmation page's order lines, then runs the view's order-number script and,
 * inside its callback, the summary script, so both values are read in turn before the Order is
 * built and handed to the view. processed turns true only once both scripts have answered.
 */
package com.obvador.app.client.view.checkout

import android.webkit.ValueCallback
import com.google.gson.Gson
import com.obvador.app.client.domain.model.CheckoutOrderItem
import com.obvador.app.platform.domain.order.models.Order
import com.obvador.app.platform.domain.order.models.OrderItem
import sdk.commerce.core.app.domain.checkout.view.OrderView

/**
 * Turns the confirmation page into the order: its lines, then its number and summary read by the page scripts.
 */
class CheckoutPresenter(private val view: View) {

    interface View : OrderView {
        fun getOrderSummaryParser(): String
        fun getOrderNumberParser(): String
        fun evaluateJavascript(script: String, callback: ValueCallback<String>)
    }

    private var processed = false

    fun isOrderProcessed() = processed

    fun onOrderItems(items: List<CheckoutOrderItem>) {
        view.evaluateJavascript(view.getOrderNumberParser()) { code ->
            view.evaluateJavascript(view.getOrderSummaryParser()) { summary ->
                processed = true
                view.setOrder(Order(text(code), text(summary), items.map { OrderItem(it.sku, it.productTitle, it.quantity, it.price) }))
            }
        }
    }

    /**
     * Each script result arrives JSON-encoded; Gson unwraps it, and a null result gives empty
     * text.
     */
    private fun text(value: String?) = value?.let { Gson().fromJson(it, String::class.java) }.orEmpty()
}
