/*
 * Contract for a view that holds an order, which getOrder reads back after setOrder.
 */
package sdk.commerce.core.app.domain.checkout.view

import com.obvador.app.platform.domain.order.models.Order

/**
 * Shows the order a checkout produced.
 */
interface OrderView {
    fun getOrder(): Order
    fun setOrder(order: Order)
}
