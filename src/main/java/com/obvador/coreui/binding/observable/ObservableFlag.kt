/*
 * Holds a boolean and calls the registered callbacks only when set actually changes the value.
 */
package com.obvador.coreui.binding.observable

fun interface OnChangeCallback {
    fun onChanged()
}

/**
 * A boolean whose changes are reported to its callbacks.
 */
class ObservableFlag(private var value: Boolean = false) {

    private val callbacks = mutableListOf<OnChangeCallback>()

    fun get() = value

    fun set(value: Boolean) {
        if (this.value != value) {
            this.value = value
            // Iterates over a copy, so a callback may add or remove callbacks without breaking the
            // loop.
            callbacks.toList().forEach { it.onChanged() }
        }
    }

    fun addCallback(callback: OnChangeCallback) = callbacks.add(callback)

    fun removeCallback(callback: OnChangeCallback) = callbacks.remove(callback)
}
