/*
 * Base holder for timeline notification rows; subclasses fill their views from a bean in bind.
 */
package app.report

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.TimelineNotifyBean

abstract class TimelineNotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(bean: TimelineNotifyBean)
}
