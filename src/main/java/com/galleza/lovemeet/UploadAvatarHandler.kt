/*
 * Handles the result of an avatar upload for CompleteInfoActivity. If the upload succeeded, it
 * saves the returned URL as the user's avatar through updateUserInfo; otherwise it shows a toast.
 * When the upload fails, the server returns an error or an exception is raised, the
 * completeInfoPhoto view is reset to activity.oldAvatarUrl. On the request path, onComplete clears
 * avatarChecking and calls callNextCheckEnable.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.networkretrofit.UploadWrapper
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.networkretrofit.StringDataBean as UserDataBean
import com.galleza.lovemeet.http.ApiUserUpdateInfoParam
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class UploadAvatarHandler(private val activity: CompleteInfoActivity) : (UploadWrapper) -> Unit {

    override fun invoke(output: UploadWrapper) {
        if (output.isSuccess) {
            // checkResponse treats only errorCode 0 as success, and any other code is routed to
            // onError. When errorMsg is null or blank, onError shows the generic retry string.
            activity.reqLifecycleOwner(UserService::class.java,
                    request = {
                        updateUserInfo(ApiUserUpdateInfoParam(avatar = output.url, gender = -1))
                    },
                    onSuccess = { it: UserDataBean ->
                        activity.avatarUploadSuccess = true
                        if (it.data != null) {
                            // oldAvatarUrl is replaced only when the response carries data, and a
                            // null url is stored as an empty string.
                            activity.oldAvatarUrl = output.url ?: ""
                        }
                    },
                    onError = { it: UserDataBean ->
                        ToastUtil.show(it.errorMsg.run { if (isNullOrBlank()) activity.resources.getString(R.string.net_err_please_retry) else this })
                        activity.findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(activity.oldAvatarUrl)
                    },
                    onComplete = {
                        activity.avatarChecking = false
                        CompleteInfoActivity.callNextCheckEnable(activity)
                    },
                    onException = {
                        ToastUtil.show(activity.resources.getString(R.string.net_err_please_retry))
                        activity.findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(activity.oldAvatarUrl)
                    },
                    checkResponse = { it: UserDataBean -> it.errorCode == 0 })
        } else {
            // This path sends no request, so avatarChecking is cleared here and
            // callNextCheckEnable is not called.
            ToastUtil.show(output.errorMessage ?: "头像上传超时，请重新上传")
            activity.findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(activity.oldAvatarUrl)
            activity.avatarChecking = false
        }
    }
}
