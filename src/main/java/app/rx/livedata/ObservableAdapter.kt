/*
 * Turns an RxJava Observable into an ObservableLiveData. The source is subscribed on the io
 * scheduler, and an optional prefetch function is merged in to supply a first value. FetchAction,
 * ValueAction and ErrorAction then write prefetched values, emissions and errors into that
 * LiveData.
 */
package app.rx.livedata

import android.os.Looper
import com.galleza.lovemeet.repository.user.glue.ObservableLiveData
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

object ObservableAdapter {

    fun <T> Observable<T>.toLiveData(
        prefetch: (() -> T?)? = null
    ): ObservableLiveData<T?> {
        val data = ObservableLiveData<T?>()
        // prefetch runs on the io scheduler once the source is subscribed, so a value saved before
        // then is read by it and a later one comes through the source.
        val subscription = this
            .mergeWith(Observable.empty<T>().doOnSubscribe(FetchAction(prefetch, data)))
            .subscribeOn(Schedulers.io())
            .subscribe(ValueAction(data), ErrorAction(data))
        // The subscription is kept in the LiveData's composite rather than returned, so the caller
        // holds only the LiveData.
        data.composite.add(subscription)
        return data
    }

    class FetchAction<T>(
        private val prefetch: (() -> T?)? = null,
        private val data: ObservableLiveData<T>
    ) : Action0 {

        override fun call() {
            // A missing prefetch function and a null result are both skipped, leaving the LiveData
            // untouched.
            val value = prefetch?.invoke() ?: return
            if (value == data.value) return
            // Setting value directly is allowed only on the main thread; from an io thread the
            // value must go through postValue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.value = value
            } else {
                data.postValue(value)
            }
        }
    }

    class ValueAction<T>(
        private val data: ObservableLiveData<T>
    ) : Action1<T> {

        override fun call(t: T) {
            if (t == data.value) return
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.value = t
            } else {
                data.postValue(t)
            }
        }
    }

    class ErrorAction<T>(
        private val data: ObservableLiveData<T>
    ) : Action1<Throwable> {

        override fun call(t: Throwable?) {
            // The current value is posted again, so observers are notified after an error without
            // getting new data; the Throwable is dropped.
            data.postValue(data.value)
        }

    }

}
