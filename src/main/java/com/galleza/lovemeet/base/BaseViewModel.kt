/*
 * Collects the RxJava subscriptions that requests hand to watch, and unsubscribes them all when
 * the ViewModel is cleared.
 */
package com.galleza.lovemeet.base

import androidx.lifecycle.ViewModel
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/** A ViewModel whose RxJava requests end with it. */
open class BaseViewModel : ViewModel() {
    private val subscriptions = CompositeSubscription()

    fun watch(subscription: Subscription) = subscriptions.add(subscription)

    override fun onCleared() {
        subscriptions.clear()
        super.onCleared()
    }
}
