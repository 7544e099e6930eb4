package com.galleza.lovemeet

import app.core.base.api.UserService
import com.galleza.lovemeet.http.ApiUserUpdateInfoParam

/**
 * Passes the parameters unchanged to updateUserInfo.
 */
suspend fun UserService.updateInfo(param: ApiUserUpdateInfoParam) = updateUserInfo(param)
