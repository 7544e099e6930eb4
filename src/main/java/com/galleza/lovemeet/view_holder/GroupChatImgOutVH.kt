/*
 * Binds an outgoing group chat picture message the same way as the incoming holder, but on top of
 * the outgoing base binding and with the right-side picture layout. The image URL is loaded only
 * for legal messages. A debounced tap then runs the action at key 4 with the message, on the main
 * thread.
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

class GroupChatImgOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    private val image: SafetySimpleDraweeView = itemView.findViewById(R.id.groupChatImage) as SafetySimpleDraweeView
    private val del: View = itemView.findViewById(R.id.groupChatImageDelete) as LinearLayout

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // This is read before the branch but used only when the message is legal.
        val imgContent = message.chatContent.imageContent
        // An illegal message only shows the delete marker; the image and its listener are
        // cleared here.
        if (message.isIllegal) {
            del.visibility = View.VISIBLE
            image.setImageURI(null as String?)
            image.setOnClickListener(null)
        } else {
            del.visibility = View.INVISIBLE
            image.setImageURI(imgContent.url)
            image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Returning here skips the launch, so a fast second tap never starts another
                    // action.
                    if (ClickDebouncer.isFastClick(v)) return
                    GlobalScope.launch(Dispatchers.Main) {
                        // The `?.` call means a SparseArray with no entry at key 4 gives null, and
                        // the tap is then ignored.
                        actions[4]?.invoke(message)
                    }.attachView(v)
                }
            })
        }
    }

    override fun bindContent(content: FrameLayout) {
        // Inflates the right-side picture layout as a child of the given content frame.
        View.inflate(itemView.context, R.layout.layout_chat_content_right_picture, content)
    }
}
