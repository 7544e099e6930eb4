/*
 * Handles the "familyapplylist" route by reading family_id from the URI, requesting that family's
 * apply list through FamilyService and opening FamilyApplyListActivity with the returned data. The
 * outcome is reported through flag: true once the screen is built, and false on a failed request,
 * a null response, or an id that is missing or not numeric. needCheck returns true for this route.
 */
package com.galleza.lovemeet.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.route.Route
import com.galleza.lovemeet.family.apply.FamilyApplyListActivity
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.makeLogMsg
import com.cynorex.network.RetrofitManager
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger

class FamilyApplyListRoute : Route() {
    override val name: String
        get() {
            return "familyapplylist"
        }

    override fun handle(
        context: Context,
        inkeUri: Uri,
        extra: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        val familyId = inkeUri.getQueryParameter("family_id") ?: ""
        // Both checks are needed because TextUtils.isDigitsOnly returns true for an empty string.
        // For example, "42" passes, while "" and "4a2" take the else branch.
        if (familyId.isNotBlank() && TextUtils.isDigitsOnly(familyId)) {
            // request, success, failure, then a callback that only reacts to a null response
            RetrofitManager.request(FamilyService::class.java, {
                it.getFamilyApplyList(familyId.toInt(), 0)
            }, { result ->
                FamilyApplyListActivity.Builder(context).build(familyId.toInt(), result.data)
                flag.value = true
            }, { result ->
                ToastUtil.show(result.message?.run { this }?.takeIf { it.isNotBlank() } ?: "跳转申请列表失败")
                flag.value = false
            }, {
                if (it == null) {
                    flag.value = false
                }
            })
        } else {
            Logger.log("FamilyApplyListRoute familyId get fail".makeLogMsg())
            ToastUtil.show("未发现家族id，跳转失败")
            // In this branch no request is made, and failure is reported at once.
            flag.value = false
        }
    }

    override fun needCheck(): Boolean {
        return true
    }

    companion object
}
