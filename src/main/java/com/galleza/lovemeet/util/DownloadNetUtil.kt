package com.galleza.lovemeet.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.common.util.FileDownloader
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File

/**
 * Downloads a file into a folder off the main thread (a file already there is not fetched again)
 * and emits how it went. Each result is also told to the screens registered with [manager].
 */
object DownloadNetUtil {

    class Result(val path: String, val error: String? = null) {
        val isSuccess get() = error == null
        val isFailed get() = error != null
    }

    class Manager {
        private val results = MutableLiveData<Result>()

        fun register(owner: LifecycleOwner, observer: Observer<Result>) = results.observe(owner, observer)

        /** Takes effect on the main thread, where the results are told. */
        fun unregister(observer: Observer<Result>) {
            if (Looper.myLooper() == Looper.getMainLooper()) results.removeObserver(observer)
            else Handler(Looper.getMainLooper()).post { results.removeObserver(observer) }
        }

        fun post(result: Result) = results.postValue(result)
    }

    val manager = Manager()

    fun download(dir: String, url: String): Observable<Result?> =
        FileDownloader.instance.download(dir, false, url)
            .map<Result?> { Result(it) }
            .onErrorReturn { Result(File(dir, url.substringAfterLast('/')).absolutePath, it.message ?: it.toString()) }
            .doOnNext { manager.post(it!!) }
            .subscribeOn(Schedulers.io())
}
