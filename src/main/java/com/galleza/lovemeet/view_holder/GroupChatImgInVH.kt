/*
 * Binds an incoming group chat picture message on top of the shared incoming binding. It either
 * shows a delete marker with no picture, or loads the picture URL and hands taps to the action
 * stored at key 4.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer

class GroupChatImgInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatImage) as SafetySimpleDraweeView
    private val del: View = itemView.findViewById(R.id.groupChatImageDelete) as LinearLayout

    /**
     * Each branch sets the marker visibility, the image and the click listener, so a holder bound
     * again for another message keeps nothing from the one before.
     */
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val imgContent = message.chatContent.imageContent
        if (message.isIllegal) {
            del.visibility = View.VISIBLE
            image.setImageURI("")
            image.setOnClickListener(null)
        } else {
            del.visibility = View.INVISIBLE
            image.setImageURI(imgContent.url)
            image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps that ClickDebouncer reports as too fast are dropped before any
                    // coroutine starts.
                    if (ClickDebouncer.isFastClick(v)) return
                    GlobalScope.launch(Dispatchers.Main) {
                        // If key 4 is missing, the SparseArray lookup returns null and the tap
                        // does nothing.
                        actions[4]?.invoke(message)
                    }.attachView(v)
                }
            })
        }
    }

    override fun bindContent(content: FrameLayout) {
        // Inflates the left-side picture layout as a child of the given content frame.
        View.inflate(itemView.context, R.layout.layout_chat_content_left_picture, content)
    }
}
