/*
 * Shows a group chat announcement in a list row, with highlighted, tappable text built off the
 * main thread. On creation the holder inflates its layout into the item view and finds the text
 * view. Each bind starts a background job that builds the highlighted text, then sets it on that
 * view on the main thread. The job is attached to the holder's own lifecycle owner.
 */
package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.util.attachOwner
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GroupChatAnnounceVH(itemView: View) : GroupChatViewHolder(itemView) {

    internal val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)
    lateinit var tips: TextView

    /**
     * bind writes to tips, so the item view is expected to be a ViewGroup for tips to be set.
     */
    init {
        val vg = itemView as? ViewGroup
        if (vg != null) {
            View.inflate(vg.context, 2131493069, vg)
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(
        message: GroupChatBean,
        actions: SparseArray<(GroupChatBean) -> Unit>
    ) {
        val announceContent = message.chatContent.announceContent
        GlobalScope.launch(Dispatchers.Default) {
            // Build the highlighted text in the background, limited to 300 ms
            val charSequence = withTimeoutOrNull(300) {
                val content = announceContent.content
                val highlights = announceContent.highlights
                highlightAnalysis(content, highlights, groupChatActionBuilder)
            } ?: announceContent.content
            launch(Dispatchers.Main) {
                tips.text = charSequence
                // Link movement lets tappable spans from the highlighted text respond to touches.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.attachOwner(lifeOwner)
    }
}
