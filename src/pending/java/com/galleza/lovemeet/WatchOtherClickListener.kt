/*
 * On a tap that passes the debouncer, launches a main-thread coroutine that fills share parameters
 * from the card and shows a share dialog. The job is handed to bindJobToView.
 */
package com.galleza.lovemeet

import android.view.View
import com.common.base.ui.widget.click.ClickDebouncer
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.dialog.CommonShareDialog
import share.model.ShareParams
import com.galleza.lovemeet.util.bindJobToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WatchOtherClickListener(
        private val holder: CardActivity.VoiceCardAdapter.VoiceCardViewHolder,
        private val bean: CardBean,
        private val shareTitle: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val activity = holder.adapter.activity
            // The coroutine may run after the activity has gone away, so no dialog is built for a
            // finishing or destroyed activity.
            if (activity.isFinishing || activity.isDestroyed) return@launch
            CommonShareDialog(activity).apply {
                // Card fields are reused here: id goes to type and uid to mode, while backgroundId
                // and dramaId are turned into strings for imageUrl and description.
                setShareParams(ShareParams().apply {
                    appId = 1001
                    type = bean.id
                    title = shareTitle
                    mode = bean.uid
                    imageUrl = bean.backgroundId.toString()
                    description = bean.dramaId.toString()
                })
                show()
            }
        }
        bindJobToView(job, view)
    }
}
