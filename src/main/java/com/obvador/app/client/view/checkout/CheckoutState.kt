/*
 * Gates the presenter: parse does nothing until setActive(true), and after one successful parse it
 * ignores later calls, so onOrderItems runs at most once.
 */
package com.obvador.app.client.view.checkout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvador.app.client.domain.model.CheckoutOrderItem

/**
 * The order lines of the confirmation page: read once, while active, from what the page's script returned.
 */
class CheckoutState(private val presenter: CheckoutPresenter) {

    private var active = false
    private var parsed = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isParsed() = parsed

    fun parse(html: String?) {
        if (!active || parsed) return
        // the script returns JSON text, which evaluateJavascript hands over as a JSON string
        val json = html?.let { Gson().fromJson(it, String::class.java) } ?: return
        // A null payload or a JSON null returns before parsed is set, so a later call can still
        // try.
        val items = Gson().fromJson<List<CheckoutOrderItem>>(json, object : TypeToken<List<CheckoutOrderItem>>() {}.type) ?: return
        parsed = true
        presenter.onOrderItems(items)
    }
}
