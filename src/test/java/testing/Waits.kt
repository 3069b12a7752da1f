/*
 * Polling and view-search helpers for Robolectric tests.
 */
package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds: answers from the backend arrive on other threads.
 */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Each round advances the main looper by 50 ms of its own clock and then checks the
        // condition. The condition is tested at least once even with a zero timeout, and the 20 ms
        // real sleep gives other threads time to post.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/**
 * The texts of the shown TextViews under this view, in layout order.
 */
fun View.visibleTexts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).visibleTexts() }
    else -> emptyList()
}

/**
 * The shown TextView under this view whose text is the given one.
 */
fun View.viewWithText(text: String): TextView = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    // runCatching turns a child's NoSuchElementException into null so the search moves on; the
    // first match in child order wins.
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { runCatching { getChildAt(it).viewWithText(text) }.getOrNull() }.firstOrNull()
    else -> null
} ?: throw NoSuchElementException(text)
