package com.ixrorio.babymonitor.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that emits only new data to active observers.
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or clearValue().
 *
 * Note that only one observer will be notified of changes, so this should only be used when there is
 * only a single observer.
 */
class SingleEventLiveData<T> : MutableLiveData<T>(){
    private val pending = AtomicBoolean(false)

    // Sets the value, causing the observer to be notified
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    fun clearValue() = setValue(null)
    fun clearPostedValue(){
        postValue(null)
    }


    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Timber.e("Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }
}
