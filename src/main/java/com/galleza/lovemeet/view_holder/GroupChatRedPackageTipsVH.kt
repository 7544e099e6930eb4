/*
 * Shows a red-package tip row in a group chat list: the holder inflates its layout into the item
 * view, shows the tip's plain text at once, then builds highlighted text with highlightAnalysis on
 * a background coroutine and swaps it in on the main thread, with that job attached to the
 * holder's lifecycle owner.
 */
package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import app.common.util.attachOwner
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatRedPackageTipsVH(itemView: View) : GroupChatViewHolder(itemView) {

    /**
     * Passed to attachOwner with the job that bind launches.
     */
    internal val lifeOwner: RecyclerViewViewHolderLifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

    lateinit var tips: TextView

    init {
        // Inflation runs only when itemView is a ViewGroup; otherwise tips is never set and bind
        // throws when reading it.
        val itemGroup = itemView as? ViewGroup
        if (itemGroup != null) {
            View.inflate(itemGroup.context, R.layout.group_chat_red_package_tips, itemGroup)
            tips = itemView.findViewById(R.id.redPackageTips)
        }
    }


    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.chatContent.tipsContent
        // The plain text is set first so the row shows the current message while the highlighted
        // text is built.
        tips.text = tipsContent.content
        // Build the highlighted text in the background, then show it on the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            // If building the highlighted text takes longer than 300 ms, withTimeout throws and
            // the coroutine ends, so the plain text stays.
            val content = withTimeout(300) {
                val content = tipsContent.content
                val highlights = tipsContent.highlights
                highlightAnalysis(content,
                    highlights,
                    groupChatActionBuilder
                )
            }
            // Views may only be changed on the main thread, so the result is posted there.
            launch(Dispatchers.Main) {
                tips.text = content
                // Lets any clickable spans in the highlighted text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.attachOwner(lifeOwner)
    }
}
