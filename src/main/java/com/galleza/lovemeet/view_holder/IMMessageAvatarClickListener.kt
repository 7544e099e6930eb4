/*
 * Passes a debounced tap on a message's avatar to the avatar action. The call runs in a
 * main-thread coroutine whose job is handed to attachView together with the tapped view.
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

class IMMessageAvatarClickListener(private val array: SparseArray<(MessageBean) -> Unit>, private val bean: MessageBean) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that ClickDebouncer judges too fast for this view are dropped before any coroutine
        // starts.
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Key 1 must be registered in array, or SparseArray.get returns null and invoke
            // throws.
            array.get(1).invoke(bean)
        } attachView v
    }
}
