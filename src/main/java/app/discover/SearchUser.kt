/*
 * Searches users by a uid keyword and returns a MutableLiveData at once, before the request
 * finishes. When the response arrives, the LiveData gets the first match's user, or null on
 * failure, missing data or an empty list. Stream errors go to DefaultSubscriber with a message
 * naming the uid.
 */
package app.discover

import com.galleza.lovemeet.discover.SearchUserWithUidParam
import com.galleza.lovemeet.discover.SearchUserWithUidResponse
import com.galleza.lovemeet.discover.SimpleUser
import com.quavatro.ingkee.network.http.DefaultSubscriber
import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse

fun apiSearchUserWith(uid: String): MutableLiveData<SimpleUser> {
    return MutableLiveData<SimpleUser>().apply {
        val data = this
        HttpRequestManager.request(SearchUserWithUidParam().apply {
            keyword = uid
        }, ApiResponse(SearchUserWithUidResponse::class.java), null, 0).doOnNext {
            if (it.isSuccess && it.data != null && it.data!!.users.isNotEmpty()) {
                data.value = it.data!!.users[0].user
            } else {
                data.value = null
            }
        }.subscribe(DefaultSubscriber("search user error.$uid"))
    }
}
