/*
 * On a debounced click, launches a main-thread coroutine that finds the group chat layer by id and
 * asks its write-message facade to hide the at dialog for the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.app.core.common.click.ClickDebouncer
import lib.view.job.ext.attachView

class HideAtClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val layer = activity.findViewById<GroupChatLayer>(R.id.groupChatLayer)
            layer.writeMsgFacade().hideAtDialog(view)
        }
        attachView(job, view)
    }
}
