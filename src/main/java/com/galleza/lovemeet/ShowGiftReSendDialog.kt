/*
 * Waits 100 ms, then opens a SendGiftDialog for the gift, titled by whether the user sent it, with
 * GiftReSendListener attached.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.view.SendGiftDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.showGiftReSendDialog(activity: IMMessageListActivity, gift: GiftBean, isSender: Boolean) {
    delay(100)
    SendGiftDialog.Builder(activity, gift).apply {
        setTitle(if (isSender) "继续赠送" else "回赠礼物")
        setListener(GiftReSendListener(activity))
    }.build()
}
