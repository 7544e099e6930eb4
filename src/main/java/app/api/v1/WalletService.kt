/*
 * Retrofit interface with two suspending GETs that read the loosecoin balance and status, each
 * wrapped in BaseModel.
 */
package app.api.v1

import com.galleza.lovemeet.bean.WalletDataBean
import com.galleza.lovemeet.bean.WalletStatusBean
import com.cynorex.network.BaseModel
import retrofit2.http.GET

interface WalletService {

    @GET("api/loosecoin/balance")
    suspend fun getBalance(): BaseModel<WalletDataBean>

    @GET("api/loosecoin/query_status")
    suspend fun queryStatus(): BaseModel<WalletStatusBean>
}
