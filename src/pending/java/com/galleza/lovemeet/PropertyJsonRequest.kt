package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserInfoService
import com.galleza.lovemeet.networkretrofit.StringDataBean

class PropertyJsonRequest : suspend (UserInfoService) -> StringDataBean {
    /**
     * Errors from getInfoSetting are not caught here and reach the caller.
     */
    override suspend operator fun invoke(service: UserInfoService): StringDataBean {
        val result: StringDataBean = service.getInfoSetting()
        return result
    }
}
