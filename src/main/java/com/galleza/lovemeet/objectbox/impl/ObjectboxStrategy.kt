/*
 * Keeps one RxJava Subscription per integer key for subclasses that build entity observables per
 * uid and run loads through execute, which invalidate simply reruns. suspend, isSubscribed and
 * watch synchronize on the instance while they read or change the key-to-subscription map.
 */
package com.galleza.lovemeet.objectbox.impl

import android.os.Bundle
import android.util.SparseArray
import app.store.box.ObjectBoxEntityImpl
import com.galleza.lovemeet.repository.base.BaseStrategy
import rx.Observable
import rx.Subscription

abstract class ObjectboxStrategy<T : ObjectBoxEntityImpl> : BaseStrategy() {

    protected val composite: SparseArray<Subscription> by lazy {
        SparseArray<Subscription>()
    }
    val bundle: SparseArray<Bundle> by lazy {
        SparseArray<Bundle>()
    }

    abstract fun observer(uid: Int, args: Bundle = Bundle.EMPTY): Observable<T>

    abstract fun execute(uid: Int, key: Int = uid): Boolean

    /** Fetches the key's data again. */
    open fun invalidate(key: Int): Boolean = execute(key)

    @Synchronized
    open fun suspend(key: Int) {
        composite[key]?.run {
            if (!isUnsubscribed) {
                unsubscribe()
            }
            // The entry is removed even if it had already unsubscribed itself.
            composite.remove(key)
        }
    }

    @Synchronized
    open fun isSubscribed(key: Int): Boolean = composite[key]?.run { !isUnsubscribed }
        ?: false

    @Synchronized
    fun watch(key: Int, subscription: Subscription) {
        // A subscription already stored under this key is replaced without being unsubscribed.
        composite.put(key, subscription)
    }

}
