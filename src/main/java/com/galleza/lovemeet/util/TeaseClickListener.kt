/*
 * Click listener that drops clicks ClickDebouncer flags as fast, otherwise launching tease with
 * the stored count, randomness, delay and block.
 */
package com.galleza.lovemeet.util

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.tease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickListener(
        private val count:Int,
        private val isRandom:Boolean,
        private val delay:Int,
        private val block: (View, Int) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        // The coroutine runs in GlobalScope on the main dispatcher; its job is passed with the
        // clicked view to attachView.
        attachView(GlobalScope.launch(Dispatchers.Main) {
            tease(v, count, isRandom, delay, block)
        }, v)
    }
}
