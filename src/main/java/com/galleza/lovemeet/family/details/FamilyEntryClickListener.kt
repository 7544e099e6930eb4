/*
 * Handles a tap on the detail screen's family entry. After a debounce check, it launches a
 * main-thread coroutine. Members go to the family group chat, and anyone else gets the
 * join-request dialog.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.FamilyGroupChatActivity
import app.common.util.attachView
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntryClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            if (entity.isMember()) {
                FamilyGroupChatActivity.gotoFamilyGroupChat(activity, entity.familyId)
            } else {
                // Non-members get the dialog keyed by the activity's familyId, while members use
                // the entity's familyId.
                FamilyReqJoinInDialog.show(activity, activity.familyId)
            }
        }.attachView(v)
    }
}
