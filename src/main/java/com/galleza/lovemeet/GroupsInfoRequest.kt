/*
 * Suspending extension that forwards to getGroupsInfo and returns its response unchanged.
 */
package com.galleza.lovemeet

import app.api.v1.ChatGroupService
import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiChatGroupGroupsInfoBean

suspend inline fun ChatGroupService.groupsInfoRequest(): ApiResponse<ApiChatGroupGroupsInfoBean> = getGroupsInfo()
