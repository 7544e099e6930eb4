/*
 * Keeps one in-memory medal entry per user id, each holding a LiveData of that user's medal info,
 * and stores the same data in SharedPreferences. At startup, stored JSON entries are parsed on an
 * io thread and handed to onMedalDataUpdate on the main thread. Later, successful network
 * responses go through netRequest into a PublishSubject, which calls onMedalDataUpdate too. That
 * method sets changed values on the LiveData and writes network results back to storage.
 * getMedalBean creates entries on demand, so views can observe a user before any data arrives.
 */
package com.galleza.lovemeet

import android.content.Context
import android.util.SparseArray
import app.report.HonorRequestQueue
import network.client.ApiResponse as ResponseHolder
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.toJson3
import androidx.lifecycle.MutableLiveData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object MedalManager {
    /**
     * The editor and the reader use the same "UserMedalInfo" file; keys are user ids as strings
     * and values are JSON of a UserMedalBean.
     */
    private var spEdit = AppContext.getContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE).edit()
    private var spRead = AppContext.getContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE)
    private var medalData = SparseArray<MedalManagerBean>()
    /**
     * The subject is subscribed when it is created, so every value netRequest pushes reaches
     * onMedalDataUpdate at once; a null list is ignored.
     */
    private val netResultPS = PublishSubject.create<UserMedalList>().apply {
        doOnNext(Action1<UserMedalList> { it?.list?.let { list -> onMedalDataUpdate(list) } }).subscribe()
    }


    init {
        // fast request queue
        HonorRequestQueue(20, 2000L, ::netRequest)
        // normal request queue
        HonorRequestQueue(20, 2 * 60000L, ::netRequest)
        readLocalData()
    }

    /**
     * fromLocal is recorded only when the entry is created; later calls return the existing entry
     * unchanged.
     */
    fun getMedalBean(userId: Int, fromLocal: Boolean): MedalManagerBean {

        var medalLiveData = medalData.get(userId)
        if (medalLiveData == null) {
            medalLiveData = MedalManagerBean(MutableLiveData(), 0, fromLocal)
            medalData.put(userId, medalLiveData)
        }

        return medalLiveData
    }

    private fun readLocalData() {
        Observable.just<Map<String, *>>(spRead.all)
            .subscribeOn(Schedulers.io())
            .map(::transformData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<List<UserMedalBean>> { onMedalDataUpdate(it, true) })
    }

    private fun transformData(spData: Map<String, *>): List<UserMedalBean> {

        // An entry whose JSON fails to parse becomes null and is dropped, so one bad entry does
        // not stop the others from loading.
        return spData.entries.mapNotNullTo(mutableListOf()) {

            (it.value as String).let {
                try {
                    getGson().fromJson(it, UserMedalBean::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.error(e.toString())
                    }
                    null
                }
            }
        }
    }

    private fun onMedalDataUpdate(userMedalList: List<UserMedalBean>, fromLocal: Boolean = false) {
        if (fromLocal) {
            Logger.info(makeLogMsg("updateFromLocal"))
        } else {
            Logger.info(makeLogMsg(
                """userMedalList: 
                    |${StringBuilder().apply {
                    userMedalList.forEach {
                        append(it)
                        append("\n")
                    }
                }}""".trimMargin()))
        }

        userMedalList.forEach {
            val userId = it.userId
            val medalBean = getMedalBean(userId, fromLocal)
            // An equal value is skipped, so observers are not notified again and nothing is
            // written.
            if (it != medalBean.medalInfo.value) {
                medalBean.lastUpdateTime = System.currentTimeMillis()
                medalBean.medalInfo.value = it
                if (!fromLocal) {
                    // skip the write when the stored copy is already the same
                    val new = medalBean.medalInfo.value.toJson3()
                    // An entry first created by a network update always writes. An entry created
                    // by the local read writes only when the new JSON differs from the stored
                    // string.
                    if (!medalBean.readFromLocal || new != spRead.getString(userId.toString(), "")) {
                        spEdit.putString(userId.toString(), new).apply()
                    }
                }
            }
        }
    }

    private fun netRequest(request: Observable<ResponseHolder<UserMedalList>>) {

        request
            .subscribe(Action1<ResponseHolder<UserMedalList>> {
                // Unsuccessful responses are dropped silently; only errors raised by the
                // observable are logged.
                it?.apply {
                    if (!success)
                        return@apply
                    netResultPS.onNext(data)
                }
            }, Action1<Throwable> {
                Logger.error(makeLogMsg("Get User Honors fail"))
            })
    }

}
