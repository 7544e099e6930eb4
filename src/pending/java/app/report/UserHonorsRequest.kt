/*
 * Logs the inputs, posts a UserHonorsParam carrying the user ids and the audit flag as 1 or 0, and
 * returns the Observable from HttpWorkerWrapper.post that parses a UserMedalList.
 */
package app.report

import app.report.component.http.ResponseHolder
import com.galleza.lovemeet.UserHonorsParam
import com.galleza.lovemeet.UserMedalList
import com.galleza.lovemeet.makeLogMsg
import framework.log.Logger
import framework.network.http.HttpWorkerWrapper
import rx.Observable

/**
 * 批量请求用户勋章信息
 */
fun getUserHonors(userIdList: List<Int>, includeAudit: Boolean): Observable<ResponseHolder<UserMedalList>> {
    Logger.log(makeLogMsg("getUserHonors includeAudit: ${includeAudit}, userId: $userIdList"))
    val param = UserHonorsParam().apply {
        uids = userIdList
        card_include_audit = if (includeAudit) 1 else 0
    }
    return HttpWorkerWrapper.post(
            param,
            ResponseHolder(UserMedalList::class.java), null, (0).toByte()
    )
}
