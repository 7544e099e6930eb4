/*
 * Wraps the social HTTP calls. Each one builds a param, sends it through HttpRequestManager and
 * usually pushes the outcome into a LiveData that is returned before the reply arrives. Errors end
 * in a DefaultSubscriber with a log message, so on failure any returned LiveData stays without a
 * value. friendNewNum is the one shared piece of state: the new-fans request writes the server
 * count into it, the reset request sets it to zero, and unreadCount exposes it read-only.
 */
package app.user.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import lib.base.common.core.utils.AppContext
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse as HttpResponse
import network.client.ApiResponse as ResponseHolder
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.GetCard
import com.galleza.lovemeet.bean.LikedData
import com.galleza.lovemeet.bean.NewFansNumBean
import com.galleza.lovemeet.http.ApiUserRelationNewFansnum
import com.galleza.lovemeet.http.ApiUserRelationResetNewfansnum
import com.galleza.lovemeet.http.CardLikedParam
import com.galleza.lovemeet.http.CleanLikedUnreadParam
import com.galleza.lovemeet.http.FollowParam
import com.galleza.lovemeet.http.GetCardParam
import com.galleza.lovemeet.http.UnfollowParam
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

object SocialRepository {

/**
 * Holds the unread new-fan count for the whole process; it has no value until getNewFansCount or
 * clearFansUnread first writes it.
 */
val friendNewNum = MutableLiveData<Int>()

/**
 * Starts at start 0; later pages go through getLikedList with a different start.
 */
fun getFirstLikedList(count: Int = 20): LiveData<LikedData> {
    Logger.info("get frist likeList")
    return getLikedList(0, count)
}

/**
 * start and count are sent to the server as given, while the uid always comes from UserManager and
 * never from the caller.
 */
fun getLikedList(start: Int, count: Int = 20): LiveData<LikedData> {
    Logger.info("get likeList")
    val param = CardLikedParam().apply {
        uid = UserManager.getInstance().uid
        this.start = start
        this.count = count
    }
    return HttpResponse(LikedData::class.java).let { response ->
        val ret = MutableLiveData<LikedData>()
        HttpRequestManager.request(param, response, null, 0)
            .doOnNext {
                // postValue accepts a response on any thread; a null body is posted as null.
                ret.postValue(it.body)
            }
            .subscribe(DefaultSubscriber("get likelist fail"))
        return@let ret
    }
}

fun getNewFansCount(): LiveData<ResponseHolder<NewFansNumBean>> {
    Logger.info(makeLogMsg("getNewFansCount"))
    val apiUserRelationNewFansnum = ApiUserRelationNewFansnum()
    val responseHolder = ResponseHolder(NewFansNumBean::class.java)
    val ret = MutableLiveData<ResponseHolder<NewFansNumBean>>()
    HttpRequestManager.request(apiUserRelationNewFansnum, responseHolder, null, 0)
        .doOnNext {
            ret.postValue(it)

            // A missing data object or count becomes 0, so the count is reset rather than left at
            // an old number.
            val count = responseHolder.data?.count ?: 0
            // setValue, unlike the postValue above, only works on the main thread, so this
            // callback has to be delivered there.
            friendNewNum.value = count
        }
        .subscribe(DefaultSubscriber("getNewFansCount fail"))
    return ret
}

fun clearFansUnread(): LiveData<ResponseHolder<Any>> {
    Logger.info(makeLogMsg("clearFansUnread"))
    val resetNewfansnumParam = ApiUserRelationResetNewfansnum()
    val responseHolder = ResponseHolder(Any::class.java)
    val ret = MutableLiveData<ResponseHolder<Any>>()
    HttpRequestManager.request(resetNewfansnumParam, responseHolder, null, 0)
        .doOnNext {
            ret.postValue(it)
            // Zeroed on any response, whether or not the server reports success, because this
            // doOnNext does not check the result.
            friendNewNum.value = 0
        }
        .subscribe(DefaultSubscriber("clearFansUnread fail"))
    return ret
}

fun cleanLikedUnread() {
    Logger.info("clean liked unread")
    val param = CleanLikedUnreadParam().apply {
        uid = UserManager.getInstance().uid
    }
    // Nothing is returned to the caller, and the reply is only logged on error.
    HttpRequestManager.request(param, HttpResponse(BaseModel::class.java), null, 0)
        .subscribe(DefaultSubscriber("clean liked unread fail"))
}

fun getCard(cardId: Int): MutableLiveData<CardBean> {
    Logger.info("get card:" + cardId)
    val param = GetCardParam().apply {
        this.card_id = cardId
    }
    return HttpResponse(GetCard::class.java).let { response ->
        val ret = MutableLiveData<CardBean>()
        HttpRequestManager.request(param, response, null, 0)
            .doOnNext {
                // Unwraps GetCard to its CardBean, so a missing body or data sets null. This uses
                // setValue, so the main-thread rule applies here too.
                ret.value = it.body?.data
            }
            .subscribe(DefaultSubscriber("get card bean error.$cardId"))
        return@let ret
    }
}


fun followUser(userId: Int): MutableLiveData<Boolean> {
    val ret = MutableLiveData<Boolean>()
    val param = FollowParam().apply {
        this.check_id = UserManager.getInstance().uid
        this.id = userId
    }
    HttpRequestManager.request(param, HttpResponse(BaseModel::class.java), null, 0)
        .doOnNext { baseModel ->
            ret.value = baseModel.isSuccess
            if (!baseModel.isSuccess) {
                // A null or blank server message falls back to the generic error string; for
                // example, a message of only spaces shows error_undefined.
                val msg = if (baseModel.message.isNullOrBlank()) {
                    AppContext.getApp().getString(R.string.error_undefined)
                } else baseModel.message
                ToastUtil.show(msg)
            }
        }
        .subscribe(DefaultSubscriber("follow user error.$userId"))
    return ret
}

/**
 * Works like followUser but with UnfollowParam: the same uid pairing, success flag and toast
 * fallback.
 */
fun unFollowUser(userId: Int): MutableLiveData<Boolean> {
    val ret = MutableLiveData<Boolean>()
    val param = UnfollowParam().apply {
        this.check_id = UserManager.getInstance().uid
        this.id = userId
    }
    HttpRequestManager.request(param, HttpResponse(BaseModel::class.java), null, 0)
        .doOnNext { baseModel ->
            ret.value = baseModel.isSuccess
            if(!baseModel.isSuccess) {
                val msg = if (baseModel.message.isNullOrBlank()) {
                    AppContext.getApp().getString(R.string.error_undefined)
                } else baseModel.message
                ToastUtil.show(msg)
            }
        }
        .subscribe(DefaultSubscriber("unfollow user error.$userId"))
    return ret
}

    /**
     * Read-only view of friendNewNum, so callers can observe the shared count but not write it.
     */
    fun unreadCount(): LiveData<Int> = friendNewNum
}
