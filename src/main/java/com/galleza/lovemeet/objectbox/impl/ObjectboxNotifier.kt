/*
 * Relays entity values from notify callers to observer subscribers through one shared subject,
 * delivered with backpressure buffering on the IO scheduler.
 */
package com.galleza.lovemeet.objectbox.impl

import app.store.box.ObjectBoxEntityImpl
import com.galleza.lovemeet.repository.base.BaseNotifier
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

open class ObjectboxNotifier<T : ObjectBoxEntityImpl> : BaseNotifier<T>() {

    /**
     * Serialized so notify may be called from several threads.
     */
    private val subject: Subject<T, T> by lazy {
        PublishSubject.create<T>().toSerialized()
    }

    override fun notify(value: T) = subject.onNext(value)

    override fun observer(): Observable<T> = subject.onBackpressureBuffer()
        .observeOn(Schedulers.io())

}
