/*
 * Handles a tap on the male option: on the main thread it selects and bolds the male widgets,
 * deselects and un-bolds the female ones, then records through setHasSelectedGender that a gender
 * is chosen.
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

class InitWidgetMaleClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Both frames are set on every tap, so after this block only the male option is
            // selected, whatever the earlier state was.
            activity.findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
            activity.findViewById<TextView>(R.id.textInfoMale).typeface = Typeface.DEFAULT_BOLD
            activity.findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
            activity.findViewById<TextView>(R.id.textInfoFemale).typeface = Typeface.DEFAULT
            CompleteInfoActivity.setHasSelectedGender(activity, true)
        }.attachView(v)
    }
}
