/*
 * Checks that GroupChatAdapter picks a row type for each message. A text from another user should
 * get the incoming row, a text from the signed-in user the outgoing row, and an unknown type the
 * unsupported row. The test signs in against the local backend so the adapter can compare sender
 * ids with the signed-in uid. It then binds three beans to a RecyclerView in a bare activity,
 * forces a layout so the holders exist, and reads each row's views.
 */
package com.galleza.lovemeet.groupchat

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hosts.awaitMain
import backend.BackendServer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.adapter.GroupChatAdapter
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view_holder.GroupChatTextInVH
import com.galleza.lovemeet.view_holder.GroupChatTextOutVH
import com.galleza.lovemeet.view_holder.GroupChatUnSupportViewHolder
import com.quavatro.ingkee.common.plugin.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupChatRowsTest {

    /**
     * Builds a bean whose content is the text-message JSON the rows parse. The msgId comes from
     * the text's hash, so two beans with the same text share an id. The nick is "u" plus the
     * sender id, which the incoming row is later checked against.
     */
    private fun text(sender: Int, text: String, type: Int = 1) = GroupChatBean(msgId = text.hashCode().toLong(), type = type,
        content = """{"text_content":{"text":"$text"}}""", sendUser = UserModel().apply { id = sender; nick = "u$sender" })

    @Test
    fun receivedSentAndUnknownMessagesEachGetTheirRow() {
        BackendServer.start()
        val me = signInReturning("13800014011").uid
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        val adapter = GroupChatAdapter()
        list.adapter = adapter
        // Order matters: positions 0, 1 and 2 are matched against the in, out and unsupported row
        // classes below. Type 99 is expected to fall to the unsupported row.
        adapter.setData(listOf(text(me + 1, "hi there"), text(me, "hello"), text(me + 1, "", type = 99)))
        // A RecyclerView only creates view holders during layout, so without measure and layout
        // every findViewHolderForAdapterPosition call below would return null and its !! would
        // throw. The 1080 by 1920 size has to hold all three rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!! }
        assertEquals(listOf(GroupChatTextInVH::class, GroupChatTextOutVH::class, GroupChatUnSupportViewHolder::class), rows.map { it::class })
        // The text is polled on the main looper rather than read once, since binding may fill it
        // in after the holder exists.
        awaitMain { rows[0].itemView.findViewById<TextView>(R.id.groupChatTexts)!!.text.toString() == "hi there" }
        assertEquals("u${me + 1}", rows[0].itemView.findViewById<TextView>(R.id.user_name_txt)!!.text.toString())
        awaitMain { rows[1].itemView.findViewById<TextView>(R.id.groupChatTexts)!!.text.toString() == "hello" }
        assertEquals("当前版本暂不支持，请更新至最新版本", rows[2].itemView.findViewById<TextView>(R.id.groupChatError)!!.text.toString())
    }
}
