/*
 * Fetches a user's social counts over HTTP, stores them in a UserSocialRepository, and exposes
 * them as an Rx stream filtered to one uid. Subscribing to observer() triggers execute, and
 * execute starts no new request while isSubscribed(key) is true. Otherwise, execute maps a
 * successful response to an entity and saves it, or records error 66304 through the repository. An
 * error or an unsubscribe on the observed stream calls suspend(uid).
 */
package app.user.strategy

import android.os.Bundle
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserSocialEntity
import com.galleza.lovemeet.repository.user.UserSocialRepository
import com.galleza.lovemeet.repository.user.strategy.SocialParam
import com.galleza.lovemeet.repository.user.strategy.SocialResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import network.client.ApiResponse
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class UserSocialStrategy(private val repository: UserSocialRepository) : ObjectboxStrategy<UserSocialEntity>() {

    override fun execute(uid: Int, key: Int): Boolean {
        // When the key is already subscribed, no second request is started, and the call still
        // reports true.
        if (isSubscribed(key)) {
            return true
        }
        val param = SocialParam().apply { id = uid }
        val request = HttpRequestManager.request(param, ApiResponse(SocialResponse::class.java), null, 0)
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { apiResponse ->
                val data = apiResponse.resultEntity
                // Only a successful response with a non-null result is saved. A failure or an
                // empty result goes to repository.error with code 66304 and the server message, or
                // a fixed fallback text when that message is null.
                if (apiResponse.isSuccess && data != null) {
                    val entity = SocialEntityMapper.toEntity(data)
                    // The mapper leaves uid unset, so it is stamped here; UserSocialUidFilter in
                    // observer() matches on this value.
                    entity.uid = uid
                    repository.save(entity)
                } else {
                    repository.error(
                        uid,
                        66304,
                        apiResponse.message ?: "网络不稳定，请重试"
                    )
                }
            }
            .subscribe(DefaultSubscriber("Request relation error.$uid"))
        // The subscription is passed to watch under the same key that isSubscribed checks above.
        watch(key, disposable)
        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserSocialEntity> {
        // Only the logged-in user's positive uid is accepted. For example, uid 0, or uid 42 while
        // UserManager holds 7, yields an error stream and never touches the repository.
        return if (uid <= 0 || uid != UserManager.ins().uid) {
            Observable.error(Throwable("observer uid error." + UserManager.ins().uid + " <=> " + uid))
        } else {
            repository.observer()
                .filter(UserSocialUidFilter(uid))
                .doOnSubscribe { execute(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
        }
    }

    /**
     * Keeps only entities whose uid equals the requested one, since repository.observer() takes no
     * uid.
     */
    private class UserSocialUidFilter(private val uid: Int) : Func1<UserSocialEntity, Boolean> {
        override fun call(e: UserSocialEntity): Boolean {
            return e.uid == uid
        }
    }
}
