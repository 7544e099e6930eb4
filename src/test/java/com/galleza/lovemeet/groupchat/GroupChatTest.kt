package com.galleza.lovemeet.groupchat

import app.api.v1.ChatGroupService
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.ChatGroupApi
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.bean.GroupChatTextContent
import com.galleza.lovemeet.http.ApiChatGroupFetchBean
import com.galleza.lovemeet.http.ApiChatGroupFetchParam
import com.galleza.lovemeet.http.ApiChatGroupSendParam
import com.galleza.lovemeet.signInReturning
import network.client.ApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {

    init {
        BackendServer.start()
    }

    @Test
    fun aMessageOneMemberSendsIsFetchedByAnother() {
        ChatGroupApi.putGroup(501, "night talk")
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val sender = signInReturning("13800014001").uid
        var sent = false
        RetrofitManager.request(ChatGroupService::class.java, {
            it.sendChatGroupMessage(ApiChatGroupSendParam(501, GroupChatMessageType.TEXT.value,
                GroupChatContent(GroupChatTextContent("hello all")), emptyList()))
        }, { sent = true })
        awaitMain { sent }

        signInReturning("13800014002")
        var fetched: ApiResponse<ApiChatGroupFetchBean>? = null
        RetrofitManager.request(ChatGroupService::class.java, {
            it.fetchChatGroup(ApiChatGroupFetchParam(501, 0, 0))
        }, { fetched = it })
        awaitMain { fetched != null }

        val msg = fetched!!.data!!.msgs!!.single()
        assertEquals("hello all", msg.chatContent.textContent.text)
        assertEquals(sender, msg.senderId())
        assertEquals(false, msg.isSentBySelf)
    }
}
