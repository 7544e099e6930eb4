/*
 * Suspending request step that fetches the info setting from the given UserProfileService as a
 * StringDataBean.
 */
package com.galleza.lovemeet

import app.api.v1.UserProfileService
import com.galleza.lovemeet.networkretrofit.StringDataBean

class PropertyJsonRequest : suspend (UserProfileService) -> StringDataBean {
    override suspend operator fun invoke(service: UserProfileService): StringDataBean {
        return service.getInfoSetting()
    }
}
