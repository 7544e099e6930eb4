/*
 * Forwards the parameter map unchanged to the user service's profile update call.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService

internal suspend fun UserService.uploadInfoRequest(paramMap: Map<String, Any>) = updateUserInfo(paramMap)
