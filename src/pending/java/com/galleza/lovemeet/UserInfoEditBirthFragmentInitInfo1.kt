package com.galleza.lovemeet

import app.api.network.user.UserService
import com.galleza.lovemeet.http.ApiUserDefaultAdultBirthBean
import com.cynorex.network.BaseModel

/**
 * Thin wrapper that returns the service's default adult birth response unchanged.
 */
internal suspend fun UserService.loadDefaultAdultBirth():
    BaseModel<ApiUserDefaultAdultBirthBean> {
    return defaultAdultBirth()
}
