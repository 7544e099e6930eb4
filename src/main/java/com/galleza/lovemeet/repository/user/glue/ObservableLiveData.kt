package com.galleza.lovemeet.repository.user.glue

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import rx.subscriptions.CompositeSubscription

class ObservableLiveData<T> : MutableLiveData<T>() {

    /**
     * Created only on first access, so instances that never use composite allocate nothing.
     */
    private val compositeDelegate: CompositeSubscription by lazy {
        CompositeSubscription()
    }
    /**
     * Adds the given observer to the observers list within the lifespan of the given
     * owner. The events are dispatched on the main thread. If LiveData already has data
     * set, it will be delivered to the observer.
     *
     *
     * The observer will only receive events if the owner is in [Lifecycle.State.STARTED]
     * state (active).
     *
     *
     * If the owner moves to the [Lifecycle.State.DESTROYED] state, the observer will
     * automatically be removed.
     *
     *
     * When data changes while the `owner` is not active, it will not receive any updates.
     * If it becomes active again, it will receive the last available data automatically.
     *
     *
     * LiveData keeps a strong reference to the observer and the owner as long as the
     * given LifecycleOwner is not destroyed. When it is destroyed, LiveData removes references
     * to the observer &amp; the owner.
     *
     *
     * If the given owner is already in [Lifecycle.State.DESTROYED] state, LiveData
     * ignores the call.
     *
     *
     * If the given owner, observer tuple is already in the list, the call is ignored.
     * If the observer is already in the list with another owner [LifecycleOwner],
     * LiveData throws an [IllegalArgumentException].
     *
     * @param owner The LifecycleOwner which controls the observer
     * @param observer The observer that will receive the events
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
        // Each observe call adds another lifecycle observer. At ON_DESTROY the owner's observers
        // are removed, and composite is unsubscribed only once no observer is left.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObservers(source)
                    if (!hasObservers()) dispose()
                }
            }
        })
    }

    fun dispose() {
        // After unsubscribe, the composite immediately unsubscribes anything added later. An empty
        // composite is left untouched so it stays usable.
        if (!composite.hasSubscriptions()) return
        composite.unsubscribe()
    }

    /**
     * Internal, so only this module can add subscriptions that dispose() will cancel.
     */
    internal val composite: CompositeSubscription
        get() = compositeDelegate

    companion object {
        fun <T> create() : ObservableLiveData<T> {
            return ObservableLiveData()
        }

        /** Holds no value and has no source. */
        fun <T> emptyLiveData(): ObservableLiveData<T> = create()
    }

}
