/*
 * Handles taps on the group chat's apply layout. After a debounce check, it opens the family apply
 * list for the view model's current live id on the main thread, then hides the layout.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.LinearLayout
import app.common.util.attachView
import com.galleza.lovemeet.family.apply.FamilyApplyListActivity
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ApplyLayoutClickListener(private val activity: FamilyGroupChatActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Returns early when ClickDebouncer flags the tap as fast, so rapid taps launch nothing.
        if (ClickDebouncer.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            FamilyApplyListActivity.Builder(activity).build(activity.viewModel.liveId, null)
            val layout = activity.findViewById<LinearLayout>(R.id.groupChatApplyLayout)
            layout.visibility = View.INVISIBLE
        }.attachView(view)
    }

}
