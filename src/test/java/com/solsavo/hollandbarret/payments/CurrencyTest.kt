/*
 * Checks both directions between minor units and decimal strings, and that an amount with a third
 * decimal cannot be turned into minor units.
 */
package com.solsavo.hollandbarret.payments

import org.junit.Assert.assertEquals
import org.junit.Test

class CurrencyTest {

    @Test
    fun convertsBetweenMinorUnitsAndStrings() {
        val fromMinor = Currency.from(1999, "GBP")
        assertEquals("19.99", fromMinor.stringValue())
        assertEquals(1999, fromMinor.minorUnits())
        assertEquals("GBP", fromMinor.currencyCode)
        // 12.5 is expected as 1250, with the missing second decimal counted as zero.
        assertEquals(1250, Currency.from("12.5", "EUR").minorUnits())
    }

    @Test(expected = ArithmeticException::class)
    fun minorUnitsRefusesMoreThanTwoDecimals() {
        Currency.from("0.999", "GBP").minorUnits()
    }
}
