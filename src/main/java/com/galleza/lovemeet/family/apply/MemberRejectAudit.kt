/*
 * Suspending extension that sends an audit with status 2 for the applicant's user in the
 * activity's family and returns the audit call's result.
 */
package com.galleza.lovemeet.family.apply

import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.lovemeet.family.http.ApplyMemberBean

suspend fun FamilyService.rejectMember(
        activity: FamilyApplyListActivity,
        bean: ApplyMemberBean
) = audit(
        ApiChatGroupFamilyApplyAuditParam(
                activity.familyId,
                2,
                listOf(bean.user.userId)
        )
)
