/*
 * Creates and binds RollScreenLayout rows from MatchItemHolder. Type 1 gets a centered
 * LinkMatchItemView filled from the bean, and any other type gets a centered TextView with a fixed
 * string. getItemViewType returns the type, and the casts in bindView rely on each view matching
 * the type it was created for.
 */
package roll.screen

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.view.LinkMatchItemView
import com.galleza.lovemeet.link.view.RollScreenLayout

class MatchRollAdapter : RollScreenLayout.Adapter<MatchItemHolder>() {
  override fun createView(vp: ViewGroup, data: MatchItemHolder): View {
    return if (data.type != 1) {
      TextView(vp.context).apply {
        setTextColor(context.resources.getColor(R.color.color_alpha_50_ffffff))
        gravity = Gravity.CENTER
      }
    } else {
      LinkMatchItemView(vp.context).apply {
        gravity = Gravity.CENTER
      }
    }
  }

  override fun getItemViewType(data: MatchItemHolder): Int = data.type

  override fun bindView(data: MatchItemHolder, view: RollScreenLayout.ViewHolder) {
    if (data.type != 1) {
      view.itemView.apply {
        with (this as TextView) {
          text = context.getString(R.string.link_find_beautiful_people)
        }
      }
    } else {
      // A null bean skips setData, so the view keeps whatever it showed before.
      data.bean?.let { bean ->
        view.itemView.apply {
          (this as LinkMatchItemView).apply {
            setData(bean)
          }
        }
      }
    }
  }
}
