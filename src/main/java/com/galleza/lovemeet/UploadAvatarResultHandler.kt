/*
 * Handles the result of an avatar image upload. On failure it closes the loading dialog and shows
 * the upload error. On success it reports the upload, then asks the user service to set the
 * profile portrait to the returned URL. The reply's user JSON is parsed, tagged with the current
 * uid and raw text, and saved to the fragment's repository. The dialog is closed through the last
 * callback passed to the request.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.networkretrofit.StringDataBean
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.networkretrofit.UploadWrapper
import com.galleza.lovemeet.repository.utils.toEntity
import com.galleza.lovemeet.track.UploadImageTrack
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.reqSupervisorScope
import com.quavatro.ingkee.common.plugin.model.UserModel

class UploadAvatarResultHandler(
    private val fragment: UserInfoEditFragment,
    private val loading: IkLoadingDialog,
    private val path: String
) : (UploadWrapper) -> Unit {

    override fun invoke(result: UploadWrapper) {
        if (!result.isSuccess) {
            loading.dismiss()
            ToastUtil.show(result.errorMessage ?: fragment.resources.getString(R.string.load_failed))
            return
        }

        // Parses resp.data into a UserModel and converts it to an entity. A parse failure is
        // logged only in debug builds and yields null, so nothing is saved and no success toast
        // appears.
        fun reqSuccessParser(resp: StringDataBean) {
            val user = (resp.data?.run {
                try {
                    getGson().fromJson(this, UserModel::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.log(e.toString())
                    }
                    null
                }
            }?.run { toEntity() }).also {
                it?.uid = UserManager.ins().uid
                it?.rawString = resp.data.orEmpty()
            }

            user?.let {
                fragment.glue.repository.save(it)

                ToastUtil.show("更新头像成功")
            }
        }

        // Reports the local file path and the uploaded URL before the profile update starts. A
        // missing URL is sent as an empty string, both here and in the portrait field.
        UploadImageTrack.reportImage(1, path, result.url.orEmpty())

        // The update counts as successful only when errorCode is 0. A null or blank error message
        // falls back to the generic load-failed text.
        fragment.reqSupervisorScope(
            UserService::class.java,
            {
                it.updateUserInfo(
                    mapOf(
                        "portrait" to result.url.orEmpty()
                    )
                )
            },
            ::reqSuccessParser,
            { ToastUtil.show(it.errorMsg.takeUnless { msg -> msg.isNullOrBlank() } ?: fragment.resources.getString(R.string.load_failed)) },
            { loading.dismiss() },
            successStrategy = { it.errorCode == 0 }
        )

    }

}
