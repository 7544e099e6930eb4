package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiUserNickCheckParam
import com.galleza.lovemeet.http.UserService

/**
 * Wraps the raw nickname text; the result is whatever checkNick returns.
 */
suspend fun nickCheckRequest(service: UserService, content: String) =
    service.checkNick(ApiUserNickCheckParam(content))
