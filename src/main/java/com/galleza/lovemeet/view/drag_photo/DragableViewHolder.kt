package com.galleza.lovemeet.view.drag_photo

import android.view.View
import app.ui.spine.list.ItemViewHolder

/** A list item that can be picked up and dragged; `ParentView` draws its capture while it moves. */
open class DragableViewHolder(view: View) : ItemViewHolder(view)
