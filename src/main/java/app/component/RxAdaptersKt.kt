/*
 * Wraps callback-style and blocking calls in Observables that subscribe and deliver on the
 * computation scheduler and print any error.
 */
package app.component

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * The callback drives the subscriber itself; only exceptions it throws synchronously are turned
 * into onError here.
 */
fun <T> adapterAsync(call: (Subscriber<in T>) -> Unit): Observable<T>
        = Observable.create<T> {
    try {
        call.invoke(it)
    } catch (e: Exception) {
        it.onError(e)
        it.onCompleted()
    }
}.doOnError(AsyncErrorLogger)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())

/**
 * Emits the single return value of call, or an error if call throws an Exception.
 */
fun <T> adapterOneShot(call: () -> T): Observable<T>
        = Observable.create<T> {
    try {
        it.onNext(call.invoke())
    } catch (e: Exception) {
        it.onError(e)
    } finally {
        it.onCompleted()
    }
}.doOnError(OneShotErrorLogger)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
