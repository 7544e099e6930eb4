/*
 * Click handlers for the voice card feed. The outer listener clears the notification badge and
 * opens the liked list. The nested Selection opens a gender and timbre dialog, seeded from the
 * fragment's filter state, and hands confirmation to FilterSelectedListener. Both ignore fast
 * repeat clicks and launch their work on the main dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.view.gender.SelectionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilterClickListener(private val fragment: VoiceCardFeedFragment): View.OnClickListener{
    override fun onClick(v: View) {
        if(ClickDebouncer.isFastClick(v)){
            return
        }
        attachView(GlobalScope.launch(Dispatchers.Main) {
            // The badge is hidden and emptied before the liked list opens; requireView and
            // requireContext throw if the fragment has no view or context at this point.
            fragment.requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum).run {
                visibility = View.GONE
                text = ""
            }
            val context = fragment.requireContext()
            LikedListActivity.Builder(context).start()
        },v)
    }

    /** Opens the feed's filter (gender) over the feed. */
    class Selection(private val fragment: VoiceCardFeedFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                fragment.activity?.let {
                    // No dialog is shown if the activity is null, finishing or destroyed.
                    if (it.isFinishing || it.isDestroyed) {
                        return@let
                    }
                    val dialog = SelectionDialog(it, fragment.filterState.filterGender, fragment.filterState.filterTimbre)
                    // The listener gets both the dialog and the fragment so that it can dismiss
                    // one and update the other's filter view.
                    dialog.onConfirmClickLis = FilterSelectedListener(dialog, fragment)
                    dialog.show()
                }
            }
            // Ties the launched job to the clicked view
            job.attachView(v)
        }
    }
}
