/*
 * Forwards a click from another view to the activity's comment icon by calling performClick on it,
 * so both views end up in whatever handler the comment icon has.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ImageView
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostCommentIconClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks that ClickDebouncer reports as repeated end here and are not forwarded.
        if (ClickDebouncer.isRepeatedClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.comment_icon).performClick()
        }.attachView(view)
    }
}
