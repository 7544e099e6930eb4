/*
 * Exposes updateUserInfo as a suspend extension on UserService named updateInfo.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.http.ApiUserUpdateInfoParam

suspend fun UserService.updateInfo(param: ApiUserUpdateInfoParam) = updateUserInfo(param)
