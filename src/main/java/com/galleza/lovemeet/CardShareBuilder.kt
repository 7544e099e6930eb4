package com.galleza.lovemeet

import androidx.fragment.app.FragmentActivity
import app.core.common.account.user.UserManager
import app.report.ShareInfoManager
import app.share.ShareUserData
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.common.widget.view.ShareUserDialog

/**
 * The share sheet of one of the signed-in user's voice cards: the personal share text, with the
 * card's [cover] as its image and the card in the shared link.
 */
class CardShareBuilder(private val activity: FragmentActivity, private val cardId: String, private val cover: String) {

    fun create(): ShareUserDialog {
        val info = ShareInfoManager.getInstance().personalWxInfo
        val uid = UserManager.ins().uid
        val nick = UserModelRepositoryGlue.get(uid).getUser()?.nick ?: ""
        val url = (info.mUrl ?: "").replace("{uid}", "$uid") + "uid=$uid&card_id=$cardId"
        return ShareUserDialog(activity, ShareUserData((info.mTitle ?: "").replace("{nick}", nick), info.mSlogan ?: "", cover, url, uid))
    }
}
