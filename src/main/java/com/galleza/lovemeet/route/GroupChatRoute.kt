/*
 * Resolves a groupchat route by reading the live_id query parameter and opening the group chat for
 * it, reporting the outcome through the flag LiveData.
 */
package com.galleza.lovemeet.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.GroupChatActivity
import com.galleza.lovemeet.makeLogMsg
import app.route.Route
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class GroupChatRoute : Route() {

    companion object {

    }

    override val name: String
        get() = "groupchat"

    override fun needCheck(): Boolean = true

    override fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>) {
        val liveId = inkeUri.getQueryParameter("live_id")?:""
        // A missing parameter becomes an empty string, so blank ids and ids with non-digits such
        // as "12a" both fail here with a false flag.
        if (liveId.isBlank() || !TextUtils.isDigitsOnly(liveId)) {
            Logger.error("GroupChatRoute liveId get fail".makeLogMsg())
            ToastUtil.show("未发现群聊id，跳转失败")
            flag.postValue(false)
            return
        }
        GroupChatActivity.gotoGroupChat(context, liveId.toInt()) {
            flag.postValue(it)
        }
    }
}
