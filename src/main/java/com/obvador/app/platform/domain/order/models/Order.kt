package com.obvador.app.platform.domain.order.models

import java.io.Serializable

/** A line of an order. */
class OrderItem(val sku: String, val title: String, val quantity: Int, val price: Float) : Serializable

/**
 * A placed order: its number, its summary as the shop wrote it, and its lines.
 */
class Order(val code: String, val summary: String, val items: List<OrderItem>) : Serializable {
    companion object {
        @JvmField
        val DEFAULT = Order("", "", emptyList())
    }
}
