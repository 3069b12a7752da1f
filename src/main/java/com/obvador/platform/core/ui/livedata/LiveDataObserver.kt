/*
 * Observes LiveData bound to a lifecycle owner, given directly or found by unwrapping a context,
 * and skips null values.
 */
package com.obvador.platform.core.ui.livedata

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvador.platform.core.ui.ContextHelper

/**
 * Observes live data for as long as a lifecycle owner lives; null values are not passed on.
 */
object LiveDataObserver {

    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
        liveData.observe(owner, Observer { it?.let(observer) })
    }

    fun <T> observe(liveData: LiveData<T>, context: Context, observer: (T) -> Unit) =
        observe(liveData, ContextHelper.getLifecycleOwner(context), observer)
}

/**
 * The extension form; the observation ends when the context's owner is destroyed.
 */
fun <T> LiveData<T>.observe(context: Context, observer: (T) -> Unit) = LiveDataObserver.observe(this, context, observer)
