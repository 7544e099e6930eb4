/*
 * Sends the adult birth request by posting a new AdultBirthParam through HttpRequestManager, and
 * returns the Rx Observable that carries the typed AdultBirthData response.
 */
package app.user.data

import network.client.ApiResponse as HttpResponse
import com.quavatro.ingkee.network.http.HttpRequestManager
import com.galleza.lovemeet.bean.AdultBirthData
import com.galleza.lovemeet.model.AdultBirthParam
import rx.Observable

fun fetchAdultBirthData(): Observable<HttpResponse<AdultBirthData>> {
    val param = AdultBirthParam()
    return HttpRequestManager.post(param, HttpResponse(AdultBirthData::class.java), null, 0)
}
