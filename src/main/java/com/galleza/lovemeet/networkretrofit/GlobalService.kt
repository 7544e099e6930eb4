/*
 * Sends a report event through ReportApi and returns LiveData that gets the server reply only when
 * the request succeeds.
 */
package com.galleza.lovemeet.networkretrofit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import app.network.ReportApi

/**
 * Wraps the post id with the fixed event and source constants from PostTeaseClickData.
 */
fun eventParamOfPostTeaseClick(id: String) = ReportEventParam(
    PostTeaseClickData.ev, PostTeaseClickData.src, PostTeaseClickData(id)
)

fun apiReportEvent(param: ReportEventParam): LiveData<BaseModel<*>> {
    val result = MutableLiveData<BaseModel<*>>()
    RetrofitManager.request(
        ReportApi::class.java,
        {
            it.reportEvent(param)
        }, success = { result.value = it },
        // failures of the report are ignored
        errorHandler = {}
    )
    return result
}
