/*
 * Unit tests of how Gson-built CheckoutOrderItem turns its text fields into numbers, and of
 * HtmlBagItem equality.
 */
package com.obvador.app.client.domain.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CheckoutModelsTest {

    private fun orderItem(json: String) = Gson().fromJson(json, CheckoutOrderItem::class.java)

    private fun bagItem(sku: String, quantity: Int) = HtmlBagItem().apply { this.sku = sku; this.quantity = quantity }

    @Test
    fun orderItemParsesPriceAndQuantityFromText() {
        // The price text carries a currency sign and the quantity a leading x. The expected 12.5
        // and 3 show that both prefixes are dropped.
        val item = orderItem("""{"productTitle":"Tea","price":"£12.50","quantity":"x3","sku":"S1"}""")
        assertEquals(12.5f, item.price, 0f)
        assertEquals(3, item.quantity)
    }

    @Test
    fun orderItemGivesZeroForMissingOrBadText() {
        // Missing fields must give zero rather than throw.
        val missing = orderItem("{}")
        assertEquals(0f, missing.price, 0f)
        assertEquals(0, missing.quantity)
        // Text that is not one number, such as two decimal points or a fractional quantity, must
        // also give zero.
        val bad = orderItem("""{"price":"1.2.3","quantity":"1.5"}""")
        assertEquals(0f, bad.price, 0f)
        assertEquals(0, bad.quantity)
    }

    @Test
    fun bagItemsAreEqualOnSkuAndQuantity() {
        // Equal sku and quantity must give equal objects with equal hash codes. Changing either
        // field must break equality.
        assertEquals(bagItem("S1", 2), bagItem("S1", 2))
        assertEquals(bagItem("S1", 2).hashCode(), bagItem("S1", 2).hashCode())
        assertNotEquals(bagItem("S1", 2), bagItem("S1", 3))
        assertNotEquals(bagItem("S1", 2), bagItem("S2", 2))
    }
}
