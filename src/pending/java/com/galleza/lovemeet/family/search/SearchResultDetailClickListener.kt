/*
 * Handles a tap on a family search result by showing a loading dialog and starting a load of that
 * family's details by its fid. The coroutine runs on the main thread and is tied to the tapped
 * view.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.kit.common.click.guard.ClickDebouncer
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.http.SimpleFamily
import com.galleza.lovemeet.observeWithoutFirst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchResultDetailClickListener(private val holder: FamilySearchActivity.SearchResultViewHolder,
                                      private val family: SimpleFamily) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps that ClickDebouncer flags as too fast return here, before any dialog or load
        // starts.
        if (ClickDebouncer.isFastClick(v)) return
        // The main dispatcher is needed because the dialog is created and shown inside this
        // coroutine.
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The dialog is dismissed only when the loadFamily observer delivers a non-null value;
            // null values do not dismiss it.
            val dialog = IkLoadingDialog.Builder(holder.itemView.context).create()
            dialog.show()
            FamilyDetailActivity.loadFamily(holder.activity, family.fid).observeWithoutFirst {
                if (it != null) dialog.dismiss()
            }
        }
        // Links the launched job to the tapped view through attachView.
        job.attachView(v)
    }
}
