/*
 * Handles a tap on the family detail screen's check-in control. After a debounce check, it
 * launches a main-thread coroutine. The request runs only for a member who has not signed in yet:
 * it calls the family service's checkIn with the entity's fid. On success it refreshes that
 * family's repository data and shows a success toast; on failure it toasts the error message.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.util.reqLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CheckInClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            if (entity.isMember() && !entity.isSigned()) {
                activity.reqLifecycleOwner(
                    FamilyService::class.java,
                    { service -> service.checkIn(entity.fid) },
                    {
                        FamilyModelRepositoryGlue.of(entity.fid).refresh()
                        ToastUtil.show("签到成功")
                    },
                    {
                        // Uses the fixed fallback text when the error message is null, empty or
                        // whitespace only.
                        ToastUtil.show(it.message.takeIf {
                            !it.isNullOrBlank()
                        } ?: "签到失败，请稍后重试")
                    }
                )
            }
        }.attachView(v)
    }
}
