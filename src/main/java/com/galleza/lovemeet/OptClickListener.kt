/*
 * Handles the operations button on the card screen: it filters rapid repeat taps, then opens a
 * CartActionDialog on the main thread and applies the chosen action to the first visible card.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger

/**
 * 操作
 **/
class OptClickListener(private val activity: CardActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            CartActionDialog(activity) {
                // Wraps the first visible index onto the card list with modulo, e.g. index 7 with
                // 5 cards gives 2; an empty list gives -1, and a negative index stays negative
                // under Kotlin's %, so the check below rejects it.
                val position = if (activity.cardBean.isEmpty()) -1 else activity.mLayoutManager.findFirstVisibleItemPosition() % activity.cardBean.size
                Logger.log("CardActivity.opt():position = $position, ${activity.cardBean.size}")
                if (position >= 0 && position < activity.cardBean.size) {
                    // Choice 1 marks the card recommended, choice 2 deletes it, and other values
                    // do nothing.
                    when (it) {
                        1 -> {
                            activity.setRecommend(activity.cardBean[position], position)
                        }
                        2 -> {
                            activity.delItem(activity.cardBean[position], position)
                        }
                    }
                }
            }.show()
        }
        // ties the launched job to the clicked view
        attachView(job, v!!)
    }
}
