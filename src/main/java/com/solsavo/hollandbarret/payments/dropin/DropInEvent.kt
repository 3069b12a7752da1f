/*
 * Lists the three outcomes DropInModule emits as JavaScript events.
 */
package com.solsavo.hollandbarret.payments.dropin

enum class DropInEvent(name: String) {
    SUCCESS("onSuccess"),
    FAIL("onFail"),
    PENDING("onPending")
}
