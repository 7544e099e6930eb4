/*
 * Confirms muting a group chat member. When the confirmation dialog is clicked, it asks
 * FamilyService to forbid the message's sender in the activity's live group. On failure it shows
 * the server message, or a default text if that message is null or blank. Then it closes the
 * dialog.
 */
package com.galleza.lovemeet

import android.content.DialogInterface
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ApiChatGroupForbidParams
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import lib.common.core.ui.widget.toast.ToastUtil

class ConfirmForbiddenClickListener(
    private val activity: FamilyGroupChatActivity,
    private val bean: GroupChatBean
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {

        activity.reqLifecycleOwner(FamilyService::class.java, {
            // The final argument true mutes the sender. OtherAvatarItemClickListener sends false to lift
            // the mute.
            it.forbidMember(ApiChatGroupForbidParams(activity.getLiveId(), bean.senderId(), true))
        }, fail = { r ->
            val message = r.errorMessage
            ToastUtil.show(if (message.isNullOrBlank()) "禁言失败" else message)
        })
        // Any exception from dismiss is swallowed, so the click handler itself never throws.
        try { dialogInterface.dismiss() } catch (ignored: Exception) {}
    }
}
