/*
 * Click handlers for the family detail screen. Each one returns early when ClickDebouncer rejects
 * the click for its view, then runs its action in a coroutine on the main dispatcher and passes
 * the launched job to attachView with the clicked view. The actions call back into
 * FamilyDetailActivity or open a profile screen or a member list dialog. Two listeners take a
 * FamilyModelEntity at construction and read its fields only when tapped.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

internal class BackClickListener(val activity: FamilyDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // A debounced repeat tap returns here before anything is launched, so finish is not
        // requested twice.
        if (ClickDebouncer.isDebounced(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        } attachView view
    }
}

internal class MoreClickListener(val activity: FamilyDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.showMoreMenu()
        } attachView view
    }
}

internal class UserInfoClickListener(
    private val activity: FamilyDetailActivity,
    private val familyEntity: FamilyModelEntity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val uid = familyEntity.oUid
            // Only a positive oUid opens a profile; zero or a negative value makes the tap do
            // nothing.
            if (uid > 0) {
                UserInfoActivity.Builder(activity, uid).start()
            }
        } attachView view
    }
}

internal class MemberListClickListener(
    private val activity: FamilyDetailActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // familyId is read from the activity at tap time rather than when the listener is
            // built.
            FamilyGroupChatMemberListDialog(activity, activity.familyId, null).show()
        } attachView view
    }
}

internal class NoticeClickListener(
    private val activity: FamilyDetailActivity,
    private val familyEntity: FamilyModelEntity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The notice text comes from the familyDesc of the entity passed in at construction.
            activity.showFamilyNoticeDialog(familyEntity.familyDesc)
        } attachView view
    }
}
