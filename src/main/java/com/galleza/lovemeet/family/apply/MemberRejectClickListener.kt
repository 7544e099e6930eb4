/*
 * Click handler for one applicant's reject button. It ignores rapid repeat clicks, then runs
 * memberClick in a coroutine on the main dispatcher.
 */
package com.galleza.lovemeet.family.apply

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.family.http.ApplyMemberBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer

class MemberRejectClickListener(val holder: FamilyApplyListActivity.MemberViewHolder, val bean: ApplyMemberBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // The launched job is passed to attachView together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) { memberClick(this@MemberRejectClickListener) }.attachView(
                v)
    }
}
