/*
 * Follows a comment from one user into the notices of the post's author. The author adds a post
 * through the backend. A second account opens it in TimelinePostActivity and sends a comment with
 * the send action. After switching back to the author, the notice list must hold one row with the
 * comment text and the commenter's name, and clicking the row's cover must start the post screen
 * for the same post id.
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
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelineNotifyActivity
import com.galleza.lovemeet.TimelinePostActivity
import com.galleza.lovemeet.bean.TimelineContent
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyTest {

    init {
        BackendServer.start()
    }

    @Test
    fun aCommentOnMyPostShowsInMyNoticesAndOpensThePost() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = signInReturning("13800003801").uid
        val postId = TimelineApi.addPost(author, "my post", "http://img/p.png")

        val commenter = signInReturning("13800003802").uid
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Only the post id, the text and the author uid are set; every count is zero and the last
        // field is empty.
        val bean = TimelinePostBean(postId, TimelineContent(emptyList(), null, 0, "my post"), author, 0, 0, 0, 0, 0, 0, "")
        TimelinePostActivity.Builder(host, TimelinePost(bean, null)).build()
        val post = Robolectric.buildActivity(TimelinePostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        post.findViewById<EditText>(R.id.comment_input_text)!!.apply {
            setText("lovely")
            // IME_ACTION_SEND on the input acts as the keyboard's send key; the wait below sees
            // the comment arrive at the backend.
            onEditorAction(EditorInfo.IME_ACTION_SEND)
        }
        awaitMain { TimelineApi.comments[postId]?.size == 1 }

        signInReturning("13800003801")
        TimelineNotifyActivity.Builder(host).start()
        val notices = Robolectric.buildActivity(TimelineNotifyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = notices.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)!!
        // Measuring and laying out inside the wait binds whatever the adapter holds at each poll;
        // without a layout childCount stays 0.
        awaitMain {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            list.childCount == 1
        }
        val row = list.getChildAt(0)
        assertEquals("lovely", row.findViewById<TextView>(R.id.tv_comment)!!.text.toString())
        // No profile was put for the commenter, and the name shown is expected to be user followed
        // by the commenter's uid.
        assertEquals("user$commenter", row.findViewById<TextView>(R.id.timelineNotifyName)!!.text.toString())

        row.findViewById<View>(R.id.timelineNotifyCover)!!.performClick()
        awaitMain { shadowOf(notices).peekNextStartedActivity() != null }
        val opened = shadowOf(notices).nextStartedActivity
        assertEquals(TimelinePostActivity::class.java.name, opened.component!!.className)
        assertEquals(postId, opened.getParcelableExtra<TimelinePost>("extra_post")!!.post.postId)
    }
}
