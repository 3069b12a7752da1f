/*
 * Keeps the set of product ids on the wish list in a BehaviorSubject, so each subscriber gets the
 * current set at once and then every change.
 */
package client.shop.sdk.main.data.repository.wishlist

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The ids of the products on the wish list, shared by every screen of the app.
 */
class WishListStore {

    private val ids = BehaviorSubject.createDefault(emptySet<Int>())

    /**
     * Emits a new set each time, and adding an id that is already there emits an equal set again.
     * value is never null, since the subject starts with an empty set.
     */
    fun add(id: Int) = ids.onNext(ids.value!! + id)

    fun remove(id: Int) = ids.onNext(ids.value!! - id)

    fun contains(id: Int) = id in ids.value!!

    fun observeIds(): Observable<Set<Int>> = ids
}
