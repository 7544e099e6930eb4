/*
 * Exercises TimelinePostActivity against the backend. A post is seeded, another account opens it
 * as a post row would, and comments and likes are sent from the screen. rowTexts lays out the list
 * and gathers the text of the known text views in each row, so a test can wait for a label to
 * appear or vanish. send types into the comment box and fires the send action. One test checks the
 * visit label, the comment count and the like; the other deletes the only comment through the
 * long-press sheet and a confirm dialog.
 */
package com.galleza.lovemeet.timeline

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TimelineApi
import backend.UserApi
import com.galleza.lovemeet.CenterAlertDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelinePostActivity
import com.galleza.lovemeet.bean.TimelineContent
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.CommentActionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PostScreenTest {

    init {
        BackendServer.start()
    }

    /** Opens [postId] of [author] as a post row does. */
    private fun open(postId: String, author: Int): TimelinePostActivity {
        // The intent that Builder.build starts on the host is read back to build the activity, so
        // it carries the post's extras.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bean = TimelinePostBean(postId, TimelineContent(emptyList(), null, 0, "hello"), author, 0, 0, 0, 0, 0, 0, "")
        TimelinePostActivity.Builder(host, TimelinePost(bean, null)).build()
        return Robolectric.buildActivity(TimelinePostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun TimelinePostActivity.rowTexts(): List<String> {
        val list = findViewById<RecyclerView>(R.id.post_list)!!
        list.measure(0, 0)
        // The 10000 px height lets all the rows these tests create be laid out and bound at once,
        // so childCount covers them.
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).flatMap { i ->
            val row = list.getChildAt(i)
            // A row holds only some of these ids; mapNotNull drops the missing ones, so one row
            // adds several texts or none.
            listOf(R.id.comment_content, R.id.comment_header, R.id.comment_empty_content, R.id.post_content, R.id.postInfo)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }
        }
    }

    private fun TimelinePostActivity.send(text: String) {
        val input = findViewById<EditText>(R.id.comment_input_text)!!
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun aCommentAndALikeReachThePostAndShowOnIt() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3701, "author", 1, "1990-01-01")
        val postId = TimelineApi.addPost(3701, "hello")
        // opening the post is its 23000th visit
        TimelineApi.posts.single { it.get("post_id").asString == postId }.addProperty("visit_count", 22999)
        val me = signInReturning("13800003702").uid
        val screen = open(postId, 3701)
        awaitMain { screen.rowTexts().contains("还没有评论") }
        // The label ends in 2.3 followed by the ten-thousand unit, so the 23000 visits are shown
        // to one decimal in units of ten thousand.
        assertTrue(screen.rowTexts().any { it.endsWith("发布 · 浏览了2.3万次") })

        screen.send("nice one")
        awaitMain { screen.rowTexts().contains("nice one") }
        assertTrue(screen.rowTexts().contains("评论（1）"))
        // After one comment, both the header row and the count next to the comment icon must read
        // 1.
        assertEquals("1", screen.findViewById<TextView>(R.id.comment_count)!!.text.toString())
        assertEquals("nice one", TimelineApi.comments[postId]!!.single().getAsJsonObject("content").get("text").asString)

        screen.findViewById<View>(R.id.like_icon)!!.performClick()
        // The like is checked in the backend's likes set, keyed as uid:postId, and on the screen's
        // counter in a single wait.
        awaitMain { TimelineApi.likes.contains("$me:$postId") && screen.findViewById<TextView>(R.id.like_count)!!.text.toString() == "1" }
    }

    @Test
    fun deletingTheOnlyCommentBringsBackTheEmptyRow() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3711, "author", 1, "1990-01-01")
        val postId = TimelineApi.addPost(3711, "hello")
        signInReturning("13800003712")
        val screen = open(postId, 3711)
        awaitMain { screen.rowTexts().contains("还没有评论") }
        screen.send("to be deleted")
        awaitMain { screen.rowTexts().contains("to be deleted") }

        val list = screen.findViewById<RecyclerView>(R.id.post_list)!!
        // The comment row is picked by its comment_content view, not by its position in the list.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.comment_content) != null }
        row.performLongClick()
        // The cast is to a nullable type, so the wait keeps polling until the long press has added
        // the sheet under its class-name tag.
        awaitMain { (screen.supportFragmentManager.findFragmentByTag(CommentActionDialog::class.java.name) as CommentActionDialog?)?.isAdded == true }
        val sheet = screen.supportFragmentManager.findFragmentByTag(CommentActionDialog::class.java.name) as CommentActionDialog
        sheet.contentView().findViewById<View>(R.id.action_item_delete)!!.performClick()
        // Delete asks for confirmation in a CenterAlertDialog, and its right button goes ahead
        // with the delete.
        awaitMain { (ShadowDialog.getLatestDialog() as? CenterAlertDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_two_button_right)!!.performClick()

        awaitMain { screen.rowTexts().contains("还没有评论") && !screen.rowTexts().contains("to be deleted") }
        assertTrue(TimelineApi.comments[postId]!!.isEmpty())
        // With no comments left, the header falls back to the bare label without a count.
        assertTrue(screen.rowTexts().contains("评论"))
    }
}
