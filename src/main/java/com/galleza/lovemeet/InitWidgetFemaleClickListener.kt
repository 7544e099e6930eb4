/*
 * Marks the female option as chosen when tapped. It selects the female frame and bolds its label,
 * deselects the male frame and returns its label to the default typeface, then tells the activity
 * that a gender has been picked.
 */
package com.galleza.lovemeet

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetFemaleClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<FrameLayout>(R.id.completeInfoFemale).apply {
                isSelected = true
            }
            activity.findViewById<TextView>(R.id.textInfoFemale).apply {
                typeface = Typeface.DEFAULT_BOLD
            }
            // Both frames and both labels are updated in one pass, so the two options never both
            // look chosen after this handler runs.
            activity.findViewById<FrameLayout>(R.id.completeInfoMale).apply {
                isSelected = false
            }
            activity.findViewById<TextView>(R.id.textInfoMale).apply {
                typeface = Typeface.DEFAULT
            }
            // Called last, after the views show the choice, and always with true no matter what
            // was selected before.
            activity.setHasSelectedGender(true)
        }.attachView(v)
    }
}
