/*
 * Passes a debounced tap on a message's content to the content action, but only for rows whose
 * holder supports their type. The flag is read when the coroutine runs, not when the listener is
 * made, so a later change to it still counts.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.bean.MessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMMessageContentClickListener(private val holder: IMMessageViewHolder, private val array: SparseArray<(MessageBean) -> Unit>, private val bean: MessageBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The key 4 callback runs only when holder.supportType is true; otherwise an accepted
            // click does nothing.
            if (holder.supportType) array.get(4).invoke(bean)
        } attachView v
    }
}
