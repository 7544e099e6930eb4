/*
 * Exposes the service's default adult birth date request as an extension, returning its response
 * unchanged.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.http.ApiUserDefaultAdultBirthBean
import com.cynorex.network.BaseModel

internal suspend fun UserService.loadDefaultAdultBirth():
    BaseModel<ApiUserDefaultAdultBirthBean> {
    return getDefaultAdultBirth()
}
