package com.galleza.lovemeet.http

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user-to-user requests of the chat side: intimacy values. */
interface MessageService {

    @Headers("Content-Type: application/json")
    @POST("api/user/intimacy_batch")
    suspend fun intimacyBatch(@Body param: ApiUserIntimacyBatchParam): ApiUserIntimacyBatchBean
}
