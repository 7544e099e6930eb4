/*
 * Click handler for one family member row that opens the user info screen for that member's uid,
 * ignoring taps ClickDebouncer reports as too fast.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.repository.entity.FamilyMemberEntity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer

class MemberItemClickListener(
    private val entity: FamilyMemberEntity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        // Runs on the main dispatcher, takes the context from the clicked view, and passes the job
        // to attachView with that view.
        GlobalScope.launch(
            context = Dispatchers.Main,
            start = CoroutineStart.DEFAULT,
            block = {
                UserInfoActivity.Builder(v.context, entity.uid).start()
            }
        ).attachView(v)
    }
}
