/*
 * Fetches one user's cards over HTTP, writes them to the local store and exposes that store as a
 * stream filtered to that uid. Subscribing to observer starts the fetch through execute.
 * Unsubscribing or an error calls suspend for the same uid. execute registers its subscription
 * with watch under the key, and a key that isSubscribed already reports starts no second request.
 */
package app.user.strategy

import android.os.Bundle
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserCardEntity
import com.galleza.lovemeet.repository.user.UserCardRepository
import com.galleza.lovemeet.repository.user.strategy.UserCardParam
import com.galleza.lovemeet.repository.user.strategy.UserCardResponse
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class UserCardStrategy(private val repository: UserCardRepository) : ObjectboxStrategy<UserCardEntity>() {

    override fun execute(uid: Int, key: Int): Boolean {
        if (isSubscribed(key)) return true

        val param = UserCardParam()
        param.user_id = uid

        val subscription = HttpRequestManager.request(param, ApiResponse(UserCardResponse::class.java), null, 0.toByte())
            .subscribeOn(Schedulers.io())
            .doOnNext {
                if (it.isSuccess && it.data != null) {
                    val response = it.data as UserCardResponse
                    // Old cards for this uid are removed before the new list is saved, so a
                    // successful response with an empty card list leaves no cards stored for the
                    // uid.
                    repository.remove(uid)
                    val entities = response.data.cards.map { card ->
                        UserCardConverter.toEntity(card)
                    }
                    repository.cards(uid, entities)
                } else {
                    // On failure or missing data, nothing is removed and the stored cards stay.
                    // The error is logged with the server message or a fixed fallback text.
                    repository.logError(uid, 0x10200, it.message ?: "网络不稳定，请重试")
                }
            }.subscribe(DefaultSubscriber("request user cards error."))

        watch(key, subscription)
        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserCardEntity> {
        // A uid of zero or below gets an error stream at once, without touching the store or the
        // network.
        return if (uid <= 0) {
            Observable.error<UserCardEntity>(Throwable("observer uid must not <= 0." + uid))
        } else {
            repository.observer()
                .filter(UserCardUidFilter(uid))
                .doOnSubscribe { execute(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
        }
    }

    class UserCardUidFilter(private val uid: Int) : Func1<UserCardEntity, Boolean> {
        override fun call(entity: UserCardEntity): Boolean {
            return entity.uid == uid
        }

    }
}
