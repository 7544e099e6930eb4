/*
 * Message-list header row that shows how many new likes the user's card has received. On
 * construction it inflates its layout, loads a bundled mipmap into the avatar through an
 * android.resource URI, sets the title from a string resource and clears the date. It then calls
 * updateLike(0), so it starts in the no-likes state. Callers then push new counts through
 * updateLike and a date text through setUnReadTimestamp.
 */
package com.galleza.lovemeet.message

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class MessageListLikeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.message_fragment_list_header_like, this)
        findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar)
            .setImageURI(Uri.parse("android.resource://${context.packageName}/${R.mipmap.msg_like}"))

        findViewById<TextView>(R.id.chatListName)
            .text = resources.getString(R.string.like_me)

        findViewById<TextView>(R.id.chatListDate)
            .text = ""

        updateLike(0)
    }

    @SuppressLint("SetTextI18n")
    fun updateLike(like: Int) {
        // A zero or negative count hides the unread badge and shows the no-likes text.
        if (like <= 0) {
            findViewById<TextView>(R.id.chatListUnread).visibility = View.GONE
            findViewById<TextView>(R.id.chatListContent).text = "你还没收到新的喜欢哦"
        } else {
            findViewById<TextView>(R.id.chatListUnread).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chatListUnread).text = like.toString()
            // The badge always shows the exact count, but the text caps at 99: a count of 150
            // shows a badge of "150" and "99+" in the text.
            if (like <= 99) {
                findViewById<TextView>(R.id.chatListContent).text = "你的卡片又被喜欢了${like}次啦~"
            } else {
                findViewById<TextView>(R.id.chatListContent).text = "你的卡片又被喜欢了99+次啦~"
            }

        }
    }

    fun setUnReadTimestamp(stamp: String) {
        findViewById<TextView>(R.id.chatListDate).text = stamp
    }
}
