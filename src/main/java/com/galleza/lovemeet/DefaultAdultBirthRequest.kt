/*
 * Exposes getDefaultAdultBirth as a suspend extension on UserService under another name.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService

suspend fun UserService.fetchDefaultAdultBirth() = getDefaultAdultBirth()
