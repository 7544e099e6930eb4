package com.galleza.lovemeet

import com.common.sdk.core.env.EnvUtils
import com.common.sdk.core.user.UserManager
import com.common.sdk.log.Logger
import com.common.sdk.ui.widget.toast.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.bean.UserDataBean
import com.galleza.lovemeet.http.UserService
import app.network.UploadWrapper
import com.galleza.lovemeet.repository.utils.toUserModelEntity
import com.galleza.lovemeet.track.UploadImageTrack
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.reqSupervisorScope
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * Called with the upload result. On success it sends the uploaded URL to the server as the new
 * portrait.
 */
class UploadAvatarResultHandler(
    private val fragment: UserInfoEditFragment,
    private val loading: IkLoadingDialog,
    private val path: String
) : (UploadWrapper) -> Unit {

    override fun invoke(result: UploadWrapper) {
        // On this path the request below never runs, so the loading dialog is dismissed here.
        // Otherwise the request's final callback dismisses it.
        if (!result.isSuccess) {
            loading.dismiss()
            ToastUtil.show(result.message ?: fragment.resources.getString(R.string.load_failed))
            return
        }

        fun reqSuccessParser(resp: UserDataBean) {
            val user = (resp.data?.run {
                try {
                    getGson().fromJson(this, UserModel::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.log(e.toString())
                    }
                    null
                }
            }?.run { toUserModelEntity(this) }).also {
                // The uid is always the current user's, not the one in the response. The raw JSON
                // is kept alongside.
                it?.uid = UserManager.ins().uid
                it?.rawString = resp.data
            }

            // If parsing fails, nothing is saved and no success toast appears.
            user?.let {
                fragment.glue.repository.save(it)

                ToastUtil.show("更新头像成功")
            }
        }

        // Tracking runs before the profile update and whatever its outcome.
        UploadImageTrack.track(1, path, result.url)

        fragment.reqSupervisorScope(
            UserService::class.java,
            {
                it.updateUserInfo(
                    mapOf(
                        "portrait" to result.url
                    )
                )
            },
            ::reqSuccessParser,
            { ToastUtil.show(it.errorMsg.takeUnless { msg -> msg.isNullOrBlank() } ?: fragment.resources.getString(R.string.load_failed)) },
            { loading.dismiss() },
            isSuccess = { it.errorCode == 0 }
        )

    }

}
