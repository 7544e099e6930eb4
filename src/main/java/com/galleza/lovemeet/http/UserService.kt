package com.galleza.lovemeet.http

import app.api.v1.UserAuthenticationStatus
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.networkretrofit.StringDataBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserService {

    /** The user's profile as JSON text. */
    @GET("api/user/info")
    suspend fun getUserInfo(@Query("id") uid: Int): StringDataBean

    /** The user's guardians, highest ranked first. */
    @GET("api/user/guardians")
    suspend fun getCavalier(@Query("id") uid: Int): BaseModel<ApiUserCavalierBean>

    @GET("api/user/authentication/status")
    suspend fun getAuthenticationStatus(@Query("id") uid: Int): BaseModel<UserAuthenticationStatus>

    /** Sets the given profile fields of the signed-in user. */
    @Headers("Content-Type: application/json")
    @POST("api/user/info/update")
    suspend fun updateUserInfo(@Body fields: Map<String, @JvmSuppressWildcards Any>): StringDataBean

    /** Sets the given profile fields of the signed-in user, answering the profile as JSON text. */
    @Headers("Content-Type: application/json")
    @POST("api/user/info/update")
    suspend fun updateUserInfo(@Body param: ApiUserUpdateInfoParam): StringDataBean

    /** How far the signed-in user's profile is filled in. */
    @GET("api/user/info/status")
    suspend fun userInfoStatus(): BaseModel<ApiUserInfoStatusBean>

    @GET("api/user/like")
    suspend fun like(@Query("id") uid: Int): BaseModel<Any>

    /** The birthday of someone who turns adult today, offered first when one is picked. */
    @GET("api/user/default_adult_birth")
    suspend fun getDefaultAdultBirth(): BaseModel<ApiUserDefaultAdultBirthBean>

    /** Whether a nick may be taken; code 983 when it may not. */
    @GET("api/user/nick/check")
    suspend fun checkNick(@Query("nick") nick: String): BaseModel<Any>
}
