/*
 * Declares the bag operations: fetching checkout data and sending bag lines, both as Rx
 * Observables.
 */
package com.obvador.app.client.repository.bag

import com.obvador.app.client.domain.model.CheckoutData
import com.obvador.app.client.domain.model.HtmlBagItem
import io.reactivex.Observable

/**
 * The bag as the web checkout sees it.
 */
interface BagRepository {
    fun getCheckoutData(): Observable<CheckoutData>
    fun updateBag(items: List<HtmlBagItem>): Observable<Any>
}
