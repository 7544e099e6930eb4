/*
 * Queries a user's account appeal status and login status. Each function returns a LiveData that
 * receives the parsed response once its GET request emits.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.login.ApiCommonAppealCheck
import com.galleza.lovemeet.login.ApiCommonAppealCheckBean
import com.galleza.lovemeet.login.ApiUserStatus
import com.galleza.lovemeet.login.ApiUserStatusBean
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse

fun checkAppealStatus(userId: Int): LiveData<ApiResponse<ApiCommonAppealCheckBean>> {
    Logger.debug(makeLogMsg("checkAppealStatus"))
    val data = MutableLiveData<ApiResponse<ApiCommonAppealCheckBean>>()
    // The LiveData is returned before the request finishes, and observers see nothing until
    // doOnNext sets the response. On failure, DefaultSubscriber handles the error with this
    // message and the LiveData stays empty.
    HttpRequestManager.get(
        ApiCommonAppealCheck(userId),
        ApiResponse(ApiCommonAppealCheckBean::class.java),
        null,
        0.toByte()
    )
        .doOnNext {
            data.value = it
        }
        .subscribe(DefaultSubscriber("checkAppealStatus fail"))
    return data
}

/**
 * 获取登录状态
 */
fun getLoginStatus(userId: Int): LiveData<ApiResponse<ApiUserStatusBean>> {
    Logger.debug(makeLogMsg("loginStatus"))
    val data = MutableLiveData<ApiResponse<ApiUserStatusBean>>()
    HttpRequestManager.get(
        ApiUserStatus(userId),
        ApiResponse(ApiUserStatusBean::class.java),
        null,
        0.toByte()
    )
        .doOnNext {
            // Uses setValue, which LiveData only accepts on the main thread, so the emission must
            // arrive on that thread.
            data.value = it
        }
        .subscribe(DefaultSubscriber("loginStatus fail"))
    return data
}
