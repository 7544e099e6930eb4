package com.galleza.lovemeet.objectbox.impl

import com.galleza.lovemeet.repository.base.BaseNotifier
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject

open class ObjectboxNotifier<T : ObjectBoxEntityImpl> : BaseNotifier<T>() {

    private val subject: Subject<T, T> by lazy {
        // Serialized so notify can be called from several threads at once.
        s.u.a_2.k<T>().toSerialized()
    }

    open fun notify(value: T) = subject.onNext(value)

    open fun observer(): Observable<T> = subject.onBackpressureBuffer()
        .observeOn(Schedulers.io())

}
