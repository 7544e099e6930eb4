/*
 * Forwards taps on the message list to activity.handleRecyclerViewClick on the main thread,
 * dropping taps that ClickDebouncer.isFastClick rejects.
 */
package com.galleza.lovemeet

import android.view.View
import app.core.common.util.attachView
import app.base.framework.core.common.view.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// RecyclerView 消息列表点击监听器
class RecyclerViewClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Checked before launching, so a rejected tap starts no coroutine.
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.handleRecyclerViewClick(v)
        }.attachView(v)
    }
}
