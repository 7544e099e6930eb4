package com.galleza.lovemeet

import app.core.base.api.UserService

/**
 * Delegates directly to getDefaultAdultBirth on the receiving service.
 */
suspend fun UserService.fetchDefaultAdultBirth() = getDefaultAdultBirth()
