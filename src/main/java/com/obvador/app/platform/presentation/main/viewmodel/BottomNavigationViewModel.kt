/*
 * Starts one bag-count refresh when the screen is created and cancels it when destroyed; success
 * needs no handling here, and a failure is only logged under the "BottomNavigation" tag.
 */
package com.obvador.app.platform.presentation.main.viewmodel

import android.util.Log
import com.obvador.app.platform.data.network.api.cart.BagCountRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Keeps the tabs' badge counts fresh while the bottom navigation screen lives.
 */
class BottomNavigationViewModel @Inject constructor(private val bagCountRepository: BagCountRepository) {

    private val disposables = CompositeDisposable()

    fun onCreate() {
        // There is no observeOn, since nothing here touches views.
        bagCountRepository.refresh()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Log.w("BottomNavigation", "Bag count not refreshed", it) })
            .addTo(disposables)
    }

    fun onDestroy() {
        disposables.clear()
    }
}
