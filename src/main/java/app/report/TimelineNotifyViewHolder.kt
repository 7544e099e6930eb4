/*
 * A timeline notify holder whose bind leaves the item view unchanged for every bean.
 */
package app.report

import android.view.View
import com.galleza.lovemeet.bean.TimelineNotifyBean

/**
 * 空接口实现
 */
class TimelineNotifyViewHolder(itemView: View) : TimelineNotifyHolder(itemView) {
	override fun bind(bean: TimelineNotifyBean) {
	}
}
