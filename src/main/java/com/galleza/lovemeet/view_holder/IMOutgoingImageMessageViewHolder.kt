/*
 * Shows an image the user sent inside an outgoing chat message. buildContent inflates the image
 * layout and keeps the image and delete views. bindMessage runs the parent binding, then shows
 * exactly one of those two views. The views are lateinit, so buildContent must run first.
 */
package com.galleza.lovemeet.view_holder

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class IMOutgoingImageMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var image: SafetySimpleDraweeView

    lateinit var delete: View

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_send_img, content)
        image = content.findViewById(R.id.message_item_outgoing_image)
        delete = content.findViewById(R.id.message_item_outgoing_image_delete)
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(message: MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // An illegal message shows only the delete view, and no image is loaded for it.
        if (message.isIllegal) {
            delete.visibility = View.VISIBLE
            image.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            image.visibility = View.VISIBLE
            val imageContent = message.content.image_content
            // Prefer the local file while it exists, otherwise fall back to the remote url
            if (imageContent.localUrl.isNotBlank() && File(imageContent.localUrl).exists()) {
                image.setImageURI(Uri.fromFile(File(imageContent.localUrl)))
            } else if (imageContent.url.isNotBlank()) {
                // If both localUrl and url are blank, no URI is set and the view keeps whatever
                // image it last had.
                image.setImageURI(imageContent.url)
            }
        }

        return this
    }
}
