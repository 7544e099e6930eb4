/*
 * Takes a size limit, a delay in milliseconds and a request callback; the init block only builds
 * an RxJava PublishSubject, a timer Observable and a TreeSet without storing any of them.
 */
package app.report

import network.client.ApiResponse as ResponseHolder
import com.galleza.lovemeet.UserMedalList
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.subjects.PublishSubject

class HonorRequestQueue(
    maxSize: Int,
    delayMs: Long,// 延时时长 ms
    netRequest: (Observable<ResponseHolder<UserMedalList>>) -> Unit
) {

    init {
        PublishSubject.create<Int>()
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
        TreeSet<Int>()
    }

}
