/*
 * Holds a decimal amount with its currency code and converts between decimal strings and integer
 * minor units using a fixed factor of 100.
 */
package com.solsavo.hollandbarret.payments

import java.math.BigDecimal

class Currency(private val value: BigDecimal, val currencyCode:String) {

    companion object {
        fun from(minorUnits: Int, currencyCode: String): Currency {
            return Currency(BigDecimal(minorUnits).divide(BigDecimal(100)), currencyCode)
        }

        fun from(string: String, currencyCode: String): Currency {
            return Currency(BigDecimal(string), currencyCode)
        }
    }

    fun minorUnits(): Int {
        // intValueExact throws when the scaled value keeps a fraction or leaves Int range, e.g.
        // "12.345" scales to 1234.5 and throws.
        return value.multiply(BigDecimal(100)).intValueExact()
    }

    fun decimalValue(): BigDecimal {
        return value
    }

    fun stringValue(): String {
        return value.toPlainString()
    }
}
