/*
 * Handles the "familydetail" route by reading family_id from the URI and calling
 * FamilyDetailActivity.gotoFamilyDetail with it. The values observed from that call are copied
 * into flag. A missing or non-numeric id logs a message, shows a toast and sets flag to false.
 * needCheck returns true.
 */
package com.galleza.lovemeet.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.route.Route
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.observeWithoutFirst
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger

class FamilyDetailRoute : Route() {
    override val name: String
        get() {
            return "familydetail"
        }

    override fun handle(
        context: Context,
        inkeUri: Uri,
        extra: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        val familyId = inkeUri.getQueryParameter("family_id") ?: ""
        // This uses the same id rule as the apply-list route: non-blank and digits only, so "" and
        // "7x" are rejected.
        if (familyId.isNotBlank() && TextUtils.isDigitsOnly(familyId)) {
            observeWithoutFirst(FamilyDetailActivity.gotoFamilyDetail(context, familyId.toInt())) {
                // Null values are skipped, so flag keeps its previous value until a real Boolean
                // arrives.
                it?.let {
                    flag.value = it
                }
            }
        } else {
            Logger.log("FamilyDetailRoute familyId get fail".makeLogMsg())
            ToastUtil.show("未发现家族id，跳转失败")
            flag.value = false
        }
    }

    override fun needCheck(): Boolean {
        return true
    }

    companion object
}
