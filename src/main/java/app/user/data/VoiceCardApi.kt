/*
 * Wraps the voice card HTTP requests. Each request passes 0 as the last argument, which the
 * existing comments describe as no cache. The read calls subscribe at once and return a LiveData
 * that is filled with the response's data field when the request emits. The write calls (delete,
 * reorder, set recommended) return the Observable to the caller without subscribing here.
 */
package app.user.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.bean.VoiceCardRelationWapper
import com.galleza.lovemeet.bean.VoiceDataBean
import com.galleza.lovemeet.http.PosListData
import com.galleza.lovemeet.http.VoiceCardListDeleteParam
import com.galleza.lovemeet.http.VoiceCardListParam
import com.galleza.lovemeet.http.VoiceCardListUpdatePosParam
import com.galleza.lovemeet.http.VoiceCardRecommendParam
import com.galleza.lovemeet.http.VoiceCardRelationListParam
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse
import com.quavatro.ingkee.network.http.HttpRequestManager as HttpWorkerWrapper
import app.core.common.account.user.UserManager
import rx.Observable

fun getVoiceCard(userId: Int): MutableLiveData<VoiceDataBean> {
    Logger.info("获取声音卡片列表 userId = $userId")
    val param = VoiceCardListParam()
    param.user_id = userId
    val response = ApiResponse(VoiceDataBean::class.java)
    // The returned LiveData starts with no value. It is set only after a response arrives, and it
    // stays unset on failure, because errors reach only DefaultSubscriber.
    val liveData = MutableLiveData<VoiceDataBean>()
    // 最后一个参数：不使用缓存
    HttpWorkerWrapper.get(param, response, null, 0.toByte()).doOnNext {
        // LiveData's value setter must run on the main thread, so this relies on the request
        // Observable emitting there.
        liveData.value = it.data
    }.subscribe(DefaultSubscriber("VoiceCard get error $userId"))
    return liveData
}

fun deleteVoiceCard(deleteList: List<Int>): Observable<ApiResponse<BaseModel>> {
    Logger.info("调整声音卡片位置")
    val param = VoiceCardListDeleteParam()
    param.ids = deleteList
    val response = ApiResponse(BaseModel::class.java)
    // 最后一个参数：不使用缓存
    return HttpWorkerWrapper.post(param, response, null, 0.toByte())
}

fun setRecommendVoiceCard(cardId: Int): Observable<ApiResponse<BaseModel>> {
    Logger.info("设为推荐声音")
    val param = VoiceCardRecommendParam()
    param.card_id = cardId
    val response = ApiResponse(BaseModel::class.java)
    // 最后一个参数：不使用缓存
    return HttpWorkerWrapper.get(param, response, null, 0.toByte())
}

fun getVoiceCard(): MutableLiveData<VoiceDataBean> {
    Logger.info("获取自己声音卡片列表")
    // Behaves like the userId overload, using the logged-in user's uid from UserManager.
    return getVoiceCard(UserManager.ins().uid)
}

fun changeVoiceCardPos(posList: List<PosListData>): Observable<ApiResponse<BaseModel>> {
    Logger.info("调整声音卡片位置")
    val param = VoiceCardListUpdatePosParam()
    param.pos_infos = posList
    val response = ApiResponse(BaseModel::class.java)
    // 最后一个参数：不使用缓存
    return HttpWorkerWrapper.post(param, response, null, 0.toByte())
}

/**
 * start and count are sent unchanged; the defaults request with start=0 and count=50.
 */
fun getVoiceCardRelationList(cardId: Int, userId: Int, start: Int = 0, count: Int = 50): LiveData<VoiceCardRelationWapper> {
    Logger.info("get voicecard relation list cardId: $cardId userId: $userId")
    val param = VoiceCardRelationListParam()
    param.card_id = cardId
    param.author_uid = userId
    param.start = start
    param.count = count
    val apiResponse = ApiResponse(VoiceCardRelationWapper::class.java)
    val liveData = MutableLiveData<VoiceCardRelationWapper>()
    // 最后一个参数：不使用缓存
    HttpWorkerWrapper.post(param, apiResponse, null, 0.toByte()).doOnNext({
        liveData.value = it.data
    }).subscribe(DefaultSubscriber("get voicecard relation list fail"))
    return liveData
}
