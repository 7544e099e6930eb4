/*
 * Takes a groups-info response and picks one group. It copies the response's send interval into
 * that group and asks the server whether its room can be joined. If the check succeeds, it opens
 * GroupChatActivity and reports the result through callback.
 */
package com.galleza.lovemeet

import android.content.Context
import app.api.v1.ChatGroupService
import network.client.ApiResponse
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.http.ApiChatGroupGroupsInfoBean
import com.cynorex.network.RetrofitManager
import kotlin.jvm.internal.Lambda

// Picks the group of liveId (the first group when liveId is -1) and joins it.
class GroupChatLookupCallback constructor(val callback: (Boolean) -> Unit
, val liveId: Int
, val context: Context) : Lambda<Unit>(1), (ApiResponse<ApiChatGroupGroupsInfoBean>) -> Unit {
	override fun invoke(r: ApiResponse<ApiChatGroupGroupsInfoBean>) {
		// A null data or group list, or no matching group, reports false without any join check.
		r.data?.groups?.run {
			(if (liveId != -1) {
				firstOrNull { it.liveId == liveId }
			} else {
				firstOrNull()
			})?.also { info ->
				info.sendInterval = r.data?.sendInterval ?: 0

				RetrofitManager.request(ChatGroupService::class.java, { it.checkJoinRoom(info.liveId) }, {
					GroupChatActivity.Builder(context, info).start()
					callback(true)
				}, {
					val message = it.message
					ToastUtil.show(if (message.isNullOrBlank()) "进入群聊失败" else message)
					callback(false)
				})
			} ?: callback(false)
		} ?: callback(false)
	}
}
