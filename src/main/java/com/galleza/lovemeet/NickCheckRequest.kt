package com.galleza.lovemeet

import com.galleza.lovemeet.http.UserService

/**
 * Hands the raw nickname text to checkNick; the result is whatever checkNick returns.
 */
suspend fun nickCheckRequest(service: UserService, content: String) =
    service.checkNick(content)
