/*
 * Request and response bodies for cart calls. The defaults let a deserializer build CartItem and
 * Cart when fields are missing.
 */
package com.obvador.platform.component.checkout.data.datasource.network.model

class AddToCartRequest(val productId: Int, val externalId: String, val quantity: Int)

class UpdateCartRequest(val items: List<CartItem>)

class CartItem(
    val id: String = "",
    val productId: Int = 0,
    val externalId: String = "",
    val title: String = "",
    val price: Double = 0.0,
    val quantity: Int = 0,
    val inStock: Boolean = true
)

/**
 * The cart as the backend computes it.
 */
class Cart(val items: List<CartItem> = emptyList(), val total: Double = 0.0)
