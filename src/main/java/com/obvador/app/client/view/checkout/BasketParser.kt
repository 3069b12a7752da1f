/*
 * Keeps the last parsed lines as a baseline. parseInitialItems sets it without notifying, and
 * parseItems notifies only while basketPage is true and the lines differ, then adopts them as the
 * new baseline.
 */
package com.obvador.app.client.view.checkout

import com.google.gson.Gson
import com.obvador.app.client.domain.model.HtmlBagItem

/**
 * Reads the bag lines from the basket page's markup, as evaluateJavascript returns it (a JSON string), and tells the
 * listener when the lines on leaving the basket page differ from those it started with.
 */
class BasketParser(private val listener: Listener) {

    interface Listener {
        fun onBagItemsParsed(items: MutableList<HtmlBagItem>)
    }

    private var initialItems: MutableList<HtmlBagItem>? = null
    private var basketPage = false

    fun setBasketPage(basketPage: Boolean) {
        this.basketPage = basketPage
    }

    fun parseInitialItems(payload: String?) {
        initialItems = parse(payload)
    }

    fun parseItems(payload: String?) {
        val items = parse(payload) ?: return
        // Equality is decided by HtmlBagItem's equals; a null baseline always counts as different.
        if (basketPage && items != initialItems) {
            initialItems = items
            listener.onBagItemsParsed(items)
        }
    }

    private fun parse(payload: String?): MutableList<HtmlBagItem>? {
        val html = payload?.let { Gson().fromJson(it, String::class.java) } ?: return null
        // For a tag holding data-sku="A1" and later data-quantity="2", this gives sku A1 and
        // quantity 2; both attributes must sit in one tag in that order, and no match gives an
        // empty list, not null.
        return LINE.findAll(html).map { HtmlBagItem().apply { sku = it.groupValues[1]; quantity = it.groupValues[2].toInt() } }.toMutableList()
    }

    private companion object {
        val LINE = Regex("data-sku=\"([^\"]+)\"[^>]*data-quantity=\"(\\d+)\"")
    }
}
