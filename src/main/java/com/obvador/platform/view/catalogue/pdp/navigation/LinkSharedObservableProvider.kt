/*
 * A process-wide relay of shared package names. hide keeps subscribers from pushing values, so
 * only onLinkShared emits.
 */
package com.obvador.platform.view.catalogue.pdp.navigation

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The apps products were shared with, as the share chooser reports them.
 */
object LinkSharedObservableProvider {
    private val shared = PublishSubject.create<String>()
    val linkSharedObservable: Observable<String> = shared.hide()

    fun onLinkShared(packageName: String) = shared.onNext(packageName)
}
