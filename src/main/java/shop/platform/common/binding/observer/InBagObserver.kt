/*
 * A fun interface, so callers can pass a lambda wherever Progress expects an observer.
 */
package shop.platform.common.binding.observer

fun interface InBagObserver {
    fun onInBagChanged()
}
