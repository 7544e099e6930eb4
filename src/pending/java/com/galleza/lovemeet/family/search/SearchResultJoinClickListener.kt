/*
 * Handles the join button on a family search result row, either forwarding to the row's own click
 * or opening a join-request dialog whose success updates the row.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.kit.common.click.guard.ClickDebouncer
import com.galleza.lovemeet.family.details.FamilyReqJoinInDialog
import com.galleza.lovemeet.family.http.SimpleFamily
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchResultJoinClickListener(private val holder: FamilySearchActivity.SearchResultViewHolder,
                                    private val family: SimpleFamily): View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Status 1 reuses the row's click handling instead of asking to join.
            if (family.status == 1) {
                holder.itemView.performClick()
            } else {
                FamilyReqJoinInDialog.show(v!!.context, family.fid) { result ->
                    if (result && family.status != 2) {
                        family.status = 2
                        holder.activity.searchAdapter.notifyItemChanged(holder.adapterPosition)
                    }
                }
            }
        }
        job.attachView(v)
    }
}
