/*
 * RecyclerView adapter over a public list of timeline notification beans; the layout resource
 * chosen for each item doubles as its view type, so onCreateViewHolder inflates that id directly
 * and maps it to the matching holder.
 */
package app.report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.TimelineNotifyBean

class TimelineNotifyAdapter : RecyclerView.Adapter<TimelineNotifyHolder>() {

    val data = ArrayList<TimelineNotifyBean>()

    override fun onBindViewHolder(holder: TimelineNotifyHolder, position: Int) {

        val bean = data[position]

        holder.bind(bean)
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        val bean = data[position]

        // isLike is checked first, so a bean flagged as both like and comment gets the post
        // layout, and one with neither falls to the generic layout.
        return when {
            bean.isLike -> R.layout.item_timeline_post_notify
            bean.isComment -> R.layout.item_timeline_comment_notify
            else -> R.layout.item_timeline_notify
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineNotifyHolder {

        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_timeline_comment_notify -> CommentNotifyHolder(view)
            R.layout.item_timeline_post_notify -> PostNotifyHolder(view)
            else -> TimelineNotifyViewHolder(view)
        }
    }
}
