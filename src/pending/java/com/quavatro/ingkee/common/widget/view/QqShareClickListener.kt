/*
 * On a click, hands the invite dialog and ShareTarget.QQ to the static shareWithStatic helper.
 * That call runs in a Dispatchers.Main coroutine whose job is bound to the clicked view.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import com.quavatro.ingkee.base.share.core.ShareTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.coroutine.job.binding.ViewJobBinder
import lib.ui.view.click.check.guard.ClickDebouncer

class QqShareClickListener(private val dialog: InviteUserDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // Repeat clicks flagged by this ClickDebouncer return before any share coroutine is
        // launched.
        if (ClickDebouncer.isRepeatClick(view)) {
            return
        }
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
            InviteUserDialog.shareWithStatic(dialog, ShareTarget.QQ)
        }, view)
    }
}
