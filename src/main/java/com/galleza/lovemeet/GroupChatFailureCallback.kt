/*
 * Handles a failed groups-info response by toasting the server message, or fixed fallback text
 * when that message is null or blank, then passing false to callback.
 */
package com.galleza.lovemeet

import network.client.ApiResponse
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.http.ApiChatGroupGroupsInfoBean
import kotlin.jvm.internal.Lambda

class GroupChatFailureCallback constructor(val callback: (Boolean) -> Unit) : Lambda<Unit>(1), (ApiResponse<ApiChatGroupGroupsInfoBean>) -> Unit {
	override fun invoke(r: ApiResponse<ApiChatGroupGroupsInfoBean>) {
		val message = r.message
		ToastUtil.show(if (message.isNullOrBlank()) "进入群聊失败" else message)
		callback(false)
	}
}
