package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.util.attachView
import com.galleza.lovemeet.view.gender.SelectionDialog
import common.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilterClickListener(private val fragment: VoiceCardFeedFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped, so one burst opens only one dialog.
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.activity?.let {
                // Showing a dialog on a finishing or destroyed activity fails, so nothing opens
                // then.
                if (it.isFinishing || it.isDestroyed) {
                    return@let
                }
                val dialog = SelectionDialog(it, fragment.filterState.filterGender, fragment.filterState.filterTimbre)
                dialog.setOnConfirmClickLis(FilterConfirmListener(dialog, this))
                dialog.show()
            }
        }
        // Ties the launched job to the clicked view
        job.attachView(v)
    }
}
