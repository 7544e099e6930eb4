/*
 * Shows an incoming image message, or a delete view in its place when the message is flagged
 * illegal. buildContent inflates the image layout into the padding-free content frame and caches
 * both views. bindMessage runs the parent binding, then switches between the two views and loads
 * the picture.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMIncomingImageMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    lateinit var image: SafetySimpleDraweeView
    lateinit var delete: View

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Both visibilities are set in each branch, so a recycled holder never keeps the other
        // state.
        if (message.isIllegal) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE
            with(message.content) {
                // A non-blank local path wins and loads as a file URI, else the remote url loads;
                // if both are blank nothing is set and the image keeps what it last showed.
                when {
                    image_content.localUrl.isNotBlank() -> image.setImageURI(Uri.fromFile(File(image_content.localUrl)))
                    image_content.url.isNotBlank() -> image.setImageURI(image_content.url)
                }
            }
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.view_holder_im_image, content)
        image = content.findViewById(R.id.message_item_incoming_image)
        delete = content.findViewById(R.id.message_item_incoming_image_delete)
    }
}
