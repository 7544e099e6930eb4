package app.ui.spine.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表Item的ViewHolder
 */
open class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v)
