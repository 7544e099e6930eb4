/*
 * Styles a title-bar TextView as an enabled post button with white text, the enabled post
 * background, centred text and 18dp by 4dp padding, then sets a click listener built from this
 * lambda.
 */
package com.galleza.lovemeet

import android.view.Gravity
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.util.dpToPx
import kotlin.jvm.internal.Lambda

internal class TimelinePostDialogTitleBarLambda(val dialog: TimelinePostDialog) :
    Lambda<Unit>(1), (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // When ClickDebouncer.check returns true, both the styling and the listener are skipped.
        if (ClickDebouncer.check(view)) {
            return
        }
        view.setTextColor(view.resources.getColor(R.color.white))
        view.setBackgroundResource(R.drawable.shape_button_post_enable)
        val horizontal = dpToPx(18)
        val vertical = dpToPx(4)
        view.setPadding(horizontal, vertical, horizontal, vertical)
        view.gravity = Gravity.CENTER
        view.setOnClickListener(
            TitleBarClickListener(this)
        )
    }
}
