/*
 * Wraps a LiveData value so it is consumed once. observeEvent passes each event on at most once,
 * even when a new observer receives the latest value again.
 */
package com.obvador.platform.core.ui.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A value that is handed out once: navigation and message events that must not repeat on re-observation.
 */
class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner, Observer { event -> event?.getContentIfNotHandled()?.let(onEvent) })
}
