/*
 * Counts every value set and gives each observer the count from the moment it subscribed, so the
 * observer passes on only values set later, each once.
 */
package app.base.utils.lifecycle.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Live data whose values are events: each observer gets each value set after it started observing, once; an
 * observer that comes later does not see an old one.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private var sent = 0

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // LiveData replays the current value to a new observer; that call finds seen equal to sent
        // and is dropped. With two values already set, sent is 2, and an observer added then first
        // delivers when a third set makes it 3.
        var seen = sent
        super.observe(owner, Observer { if (seen != sent) { seen = sent; observer.onChanged(it) } })
    }

    override fun setValue(value: T?) {
        sent++
        super.setValue(value)
    }
}
