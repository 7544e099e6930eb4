/*
 * Shows a group chat tip row: the tip's plain text appears at once, then a highlighted version
 * built by highlightAnalysis on a background coroutine replaces it on the main thread. Each holder
 * owns a lifeOwner, and every launched job is passed to attachOwner with it.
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

open class GroupChatTipsVH(itemView: View) : GroupChatViewHolder(itemView) {
    internal val lifeOwner: RecyclerViewViewHolderLifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

    lateinit var tips: TextView

    init {
        (itemView as? ViewGroup)?.also {
            // The tip layout is inflated into the item view itself, so the item view must be a
            // ViewGroup or tips is never assigned.
            View.inflate(it.context, R.layout.group_chat_tips_layout, it)
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.chatContent.tipsContent
        // Setting plain text first keeps a recycled row from showing its previous tip while
        // highlighting runs.
        tips.text = tipsContent.content
        // Highlighted text is built in the background and then shown on the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            // Once 300 ms pass, a suspending highlightAnalysis is cancelled with
            // TimeoutCancellationException; the coroutine then ends quietly and the plain text
            // stays.
            val ssb: CharSequence = withTimeout(300L) from@{
                return@from highlightAnalysis(tipsContent.content, tipsContent.highlights, groupChatActionBuilder)
            }
            launch(Dispatchers.Main) {
                tips.text = ssb
                // LinkMovementMethod lets clickable spans in the highlighted text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.attachOwner(lifeOwner)
    }
}
