package com.galleza.lovemeet.repository.base

import rx.Observable

/**
 * Tells a repository's observers about changed entities.
 */
abstract class BaseNotifier<T> {

    abstract fun notify(value: T)

    abstract fun observer(): Observable<T>

    fun emit(value: T) = notify(value)

    /**
     * One notification per entity, in list order.
     */
    fun emit(values: List<T>) = values.forEach { notify(it) }

    fun getObserver(): Observable<T> = observer()
}
