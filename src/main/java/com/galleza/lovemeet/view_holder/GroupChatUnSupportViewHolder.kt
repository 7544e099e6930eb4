package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import app.common.util.attachOwner
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Shows highlighted text or a fixed update prompt for message types this client cannot render.
 */
class GroupChatUnSupportViewHolder(itemView: View) : GroupChatTipsVH(itemView) {

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val textContent = message.chatContent.textContent
        // Blank content skips parsing and shows the fixed prompt synchronously.
        if (textContent.content.isBlank()) {
            tips.text = "当前版本暂不支持，请更新至最新版本"
        } else {
            tips.text = textContent.content
            GlobalScope.launch(Dispatchers.Default) {
                // Highlight parsing runs off the main thread and is abandoned after 300 ms
                val ssb = withTimeout(300) {
                    highlightAnalysis(
                        textContent.content,
                        textContent.highlights,
                        groupChatActionBuilder
                    )
                }
                // Child of the outer job, so cancelling that job also drops the UI update. A
                // parsing timeout throws before this point, leaving the plain text.
                launch(Dispatchers.Main) {
                    tips.text = ssb
                    // Required for clickable spans in the parsed text to react to taps.
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            } attachOwner lifeOwner
        }
    }
}
