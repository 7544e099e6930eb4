package com.galleza.lovemeet.family.apply

import app.chatgroup.api.FamilyService
import network.client.ApiResponse

/** The request of a reject tap: [rejectMember] for the applicant of the tapped row. */
class MemberLoadBlock(private val listener: MemberRejectClickListener) : suspend (FamilyService) -> ApiResponse<*> {

    override suspend fun invoke(service: FamilyService): ApiResponse<*> =
        service.rejectMember(listener.holder.activity, listener.bean)
}

/** The reject tap's loading dialog closes as every request's does. */
typealias MemberLoadingDismiss = LoadingDismissCallback
