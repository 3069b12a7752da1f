/*
 * A DisposableObserver base, so subclasses override only the events they care about.
 */
package com.obvador.app.client.data.observer

import android.content.Context
import client.shop.sdk.main.util.DialogUtils
import com.solsavo.hollandbarret.R
import io.reactivex.observers.DisposableObserver

/**
 * Does nothing with the answers unless overridden; a failure is shown to the shopper.
 */
open class BaseObserver<T : Any>(private val context: Context) : DisposableObserver<T>() {
    override fun onNext(t: T) {}

    /**
     * A null exception message becomes empty text, so the alert still shows, with only its title.
     */
    override fun onError(e: Throwable) = DialogUtils.show(context, R.string.title_error, e.message.orEmpty(), R.string.action_ok)

    override fun onComplete() {}
}
