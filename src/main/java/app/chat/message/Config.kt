/*
 * Creates a message view holder of the given class through its View constructor by reflection,
 * inflating the incoming layout for a positive type and the outgoing layout for zero or negative.
 */
package app.chat.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view_holder.IMMessageViewHolder

data class Config(val type: Int, val holder: Class<out IMMessageViewHolder>) {

    fun createViewHolder(parent: ViewGroup): IMMessageViewHolder {
        val layoutId = if (type > 0) {
            R.layout.item_im_message_incoming
        } else {
            R.layout.item_im_message_outgoing
        }

        val content = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val layout = holder.getConstructor(View::class.java)
        layout.isAccessible = true
        val viewHolder = layout.newInstance(content)
        // The holder fills its own content view before it is handed back.
        viewHolder.buildContent(viewHolder.content)
        return viewHolder
    }

}
