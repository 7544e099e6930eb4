/*
 * Runs a user search request and returns LiveData that is set once the response arrives: null when
 * the call fails or carries no result entity, otherwise a SearchResult of mapped users. The filter
 * step writes the null cases and blocks them, so doOnNext only sees a non-null result entity.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.search.SearchResult
import com.galleza.lovemeet.search.SearchUser
import com.galleza.lovemeet.search.SearchUserParam
import com.galleza.lovemeet.search.SearchUserResponse
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse
import rx.functions.Action1
import rx.functions.Func1

fun apiSearchUserWith(word: String, start: Int = 0, count: Int = 50): MutableLiveData<SearchResult?> {
    val ld = MutableLiveData<SearchResult?>()
    val param = SearchUserParam().apply {
        this.keyword = word
        // Negative offsets are sent as 0.
        this.start = if (start >= 0) start else 0
        this.count = count
    }
    HttpRequestManager.request(param, ApiResponse(SearchUserResponse::class.java), null, 0)
            .filter(Func1<ApiResponse<SearchUserResponse>, Boolean> { resp ->
                if (resp.isSuccess.not()) {
                    ld.value = null
                    return@Func1 false
                }
                if (resp.resultEntity != null) {
                    return@Func1 true
                }
                ld.value = null
                false
            })
            .doOnNext(Action1<ApiResponse<SearchUserResponse>> { resp ->
                val users = resp.resultEntity!!.users.orEmpty().map { it.user.toModel() }
                // With start 50, 20 users and total 100, 70 < 100 so more remain, and the
                // first-page flag is false.
                ld.value = SearchResult(users, (start <= 0), (users.size + start) < resp.resultEntity!!.total, word)
            })
            .subscribe(DefaultSubscriber("search user error.$word, $start, $count"))
    return ld
}

/**
 * Copies six profile fields into a new UserModel; other UserModel fields are not set here.
 */
fun SearchUser.toModel(): UserModel {
    return UserModel().apply {
        id = this@toModel.id
        nick = this@toModel.nick
        portrait = this@toModel.portrait
        gender = this@toModel.gender
        birth = this@toModel.birth
        description = this@toModel.description
    }
}
