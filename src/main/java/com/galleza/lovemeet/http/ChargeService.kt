/*
 * Retrofit suspend calls for charging: fetch the payment packages, create an order from a
 * PaymentCreateParam, then report that order's result by its order string.
 */
package com.galleza.lovemeet.http

import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.PaymentCreateParam
import com.galleza.lovemeet.bean.PaymentListBean
import com.galleza.lovemeet.bean.PaymentOrder
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Charge packages, payment orders and the report of a payment's result. */
interface ChargeService {

    @GET("api/payment/list")
    suspend fun getPaymentList(): PaymentListBean

    @POST("api/payment/create")
    suspend fun createPaymentOrder(@Body param: PaymentCreateParam): PaymentOrder

    /**
     * Sent form-encoded, unlike the JSON body of createPaymentOrder: order, status and result go
     * as three form fields.
     */
    @FormUrlEncoded
    @POST("api/payment/report")
    suspend fun reportPayResult(
        @Field("order") order: String,
        @Field("status") status: String,
        @Field("result") result: String
    ): BaseModel<Any>
}
