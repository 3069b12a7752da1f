/*
 * Order models are Serializable so an order and its lines can be written to a Bundle.
 */
package com.obvador.app.platform.domain.order.models

import java.io.Serializable

/** A line of an order. */
class OrderItem(val sku: String = "", val title: String = "", val quantity: Int = 0, val price: Float = 0f) : Serializable

/**
 * A placed order: its number, its summary as the shop wrote it, its lines, and what the backend knows of it.
 */
class Order(
    val code: String = "",
    val summary: String = "",
    val items: List<OrderItem> = emptyList(),
    val date: String = "",
    val status: String = "",
    val total: Double = 0.0
) : Serializable {
    companion object {
        @JvmField
        val DEFAULT = Order("", "", emptyList())
    }
}
