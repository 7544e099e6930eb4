/*
 * Handles a long press on a message view by launching a main-dispatcher coroutine, tied to the
 * view through attachView, that passes the bound message to the callback stored under key 16 when
 * the holder's supportType is set.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.bean.MessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMMessageContentLongClickListener(private val holder:IMMessageViewHolder,private val array: SparseArray<(MessageBean) -> Unit>, private val bean: MessageBean) :
        View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            if (holder.supportType) array.get(16).invoke(bean)
        } attachView v
        // Returning true marks the long press as consumed.
        return true
    }
}
