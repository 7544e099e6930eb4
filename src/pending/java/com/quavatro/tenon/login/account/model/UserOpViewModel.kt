/*
 * Fetches adult birth data and exposes it as LiveData; getAdultBirth subscribes, registers the
 * subscription through watch and returns the same LiveData instance each call.
 */
package com.quavatro.tenon.login.account.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quavatro.tenon.login.account.bean.AdultBirthData
import com.quavatro.tenon.login.base.BaseViewModel
import app.core.login.api.account.request.getAdultBirthData
import rx.functions.Action1

class UserOpViewModel : BaseViewModel() {

    private val adultBirthResult = MutableLiveData<AdultBirthData>()

    fun getAdultBirth(): LiveData<AdultBirthData> {
        val subscription = getAdultBirthData().subscribe(
            Action1 { t ->
                if (t != null && t.isSuccess && t.getResultData() != null) {
                    adultBirthResult.value = t.getResultData()
                } else {
                    // A failed or empty response still publishes its result data, which may be
                    // null.
                    adultBirthResult.value = t?.getResultData()
                }
            },
            Action1 {
                // An error becomes a placeholder result with code 10001 and the stack trace as
                // message; postValue, unlike setValue, may be called from any thread.
                val failedBean = AdultBirthData(null)
                failedBean.dm_error = 10001
                failedBean.error_msg = Log.getStackTraceString(it)
                adultBirthResult.postValue(failedBean)
            })
        watch(subscription)
        return adultBirthResult
    }
}
