/*
 * Checks whether a user has a bound phone by sending a request for the given uid through
 * HttpRequestManager and exposing the reply as LiveData.
 */
package app.user.data

import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse as HttpResponse
import com.quavatro.ingkee.network.http.HttpRequestManager
import com.galleza.lovemeet.bean.BindPhoneStatusBean
import com.galleza.lovemeet.http.IsBindPhoneParam
import com.quavatro.ingkee.network.http.DefaultSubscriber

object BindPhoneRepository {
fun getBindPhoneStatus(userId: Int): MutableLiveData<BindPhoneStatusBean> {
    Logger.info("getBindPhoneNum userId = $userId")
    val param = IsBindPhoneParam().apply {
        uid = userId
    }
    return HttpResponse(BindPhoneStatusBean::class.java).let { response ->
        val ret = MutableLiveData<BindPhoneStatusBean>()
        // The LiveData is returned before the request finishes and gets a value only when a
        // response arrives; on an error, DefaultSubscriber takes it and observers never see a
        // value.
        HttpRequestManager.request(param, response, null, 0)
            .doOnNext {
                ret.postValue(it.body)
            }
            .subscribe(DefaultSubscriber("IsBindPhone get error $userId"))
        return@let ret
    }
}
}
