/*
 * Requests adult birth data through a subscription and publishes the outcome to a LiveData held by
 * the view model. Both success and failure publish a value, and the subscription is passed to
 * watch.
 */
package com.galleza.lovemeet.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.user.data.fetchAdultBirthData
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.AdultBirthData

class UserOpViewModel : BaseViewModel() {
    private val adultBirthResult = MutableLiveData<AdultBirthData?>()

    fun getAdultBirth(): LiveData<AdultBirthData?> {
        val subscription = fetchAdultBirthData()
            .subscribe({ response ->
                if (response != null && response.success && response.data != null) {
                    adultBirthResult.value = response.data
                } else
                    adultBirthResult.value = response?.data
            }) { t ->
                val data = AdultBirthData(null).apply {
                    dm_error = 10001
                    error_msg = Log.getStackTraceString(t)
                }
                adultBirthResult.postValue(data)
            }
        watch(subscription)
        // The same LiveData is returned on every call, so repeated calls start new requests whose
        // results land in one stream.
        return adultBirthResult
    }
}
