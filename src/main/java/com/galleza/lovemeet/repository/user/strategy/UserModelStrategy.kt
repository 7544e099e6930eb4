/*
 * Keeps locally stored user entities in step with the server's user-info endpoint. Subscribing
 * through observer filters the repository's change stream to one uid and starts a fetch through
 * execute, and error or unsubscribe calls suspend. execute skips a fetch while requestMap marks
 * its key as in flight, sets that mark under lock, and clears it in the request's last callback. A
 * successful response is parsed on an IO thread into ExUserModel, converted with toEntity and
 * saved, which the filtered stream can then emit. Failed requests are recorded with logError
 * instead.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.common.util.BirthdayUtils
import com.galleza.lovemeet.getConstellationName
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.utils.runOnIO
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.util.getGson
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import rx.Observable
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.locks.ReentrantLock

class UserModelStrategy(private val repository: UserModelRepository) :
    ObjectboxStrategy<UserModelEntity>() {

    /**
     * Guards writes to requestMap, and every acquisition uses tryLock with a one-second timeout
     * rather than waiting indefinitely.
     */
    private val lock = ReentrantLock()
    // keys whose request is still in flight
    private val requestMap = SparseBooleanArray()

    override fun observer(uid: Int, args: Bundle): Observable<UserModelEntity> {
        // A uid of zero or below never reaches the repository, and the caller gets an immediate
        // error instead.
        return if (uid > 0) {
            // The fetch starts only on subscription, and only entities whose uid matches pass, so
            // saves for other users are dropped.
            repository.observer()
                .filter { it.uid == uid }
                .doOnSubscribe { execute(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe {
                    suspend(uid)
                }
        } else {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        }
    }

    override fun execute(uid: Int, key: Int): Boolean {
        // Returning true reports the key as already covered by the request in flight, without
        // issuing a second one.
        if (requestMap[key]) {
            return true
        } else {
            // If the lock can't be taken within one second, false is returned and no request is
            // made.
            if (!lock.tryLock(1000, MILLISECONDS)) {
                return false
            }
            try {
                requestMap.put(key, true)
            } finally {
                lock.unlock()
            }
        }
        RetrofitManager.request(
            UserService::class.java,
            { it.getUserInfo(uid) },
            {
                if (null != it.data) {
                    runOnIO {
                        // nothing to do when the cached entity already holds this payload
                        val cached = repository.get(uid)
                        // Matching raw JSON with a positive age means the stored entity was
                        // already built from this payload, while an entry with age zero or below
                        // is parsed again.
                        if (cached != null && cached.rawString == it.data && cached.age > 0) {
                            return@runOnIO
                        }
                        var userModel: ExUserModel? = null
                        // A parse failure leaves userModel null, so nothing is saved and the error
                        // is only logged in debug builds.
                        try {
                            userModel = getGson().fromJson(it.data, ExUserModel::class.java)
                        } catch (e: Exception) {
                            if (EnvUtils.debug) {
                                Logger.error(e.toString())
                            }
                        }
                        userModel?.toEntity()?.also { user ->
                            user.uid = uid
                            user.rawString = it.data
                            repository.save(user)
                            // When this is the signed-in user, the account's in-memory copy is
                            // refreshed too.
                            if (uid == UserManager.ins().uid()) {
                                UserManager.ins().setUser(user.toModel())
                            }
                        }
                    }
                }
            },
            {
                runOnIO {
                    val msg = it.errorMsg
                    // A null or blank server message falls back to a fixed retry prompt.
                    repository.logError(
                        uid, 65536,
                        if (msg.isNullOrBlank()) "网络不稳定，请重试" else msg
                    )
                }
            },
            {
                if (lock.tryLock(1000, MILLISECONDS)) {
                    try {
                        // Clearing the flag lets the next execute for this key issue a fresh
                        // request.
                        requestMap.put(key, false)
                    } finally {
                        lock.unlock()
                    }
                }
            },
            successStrategy = { it.errorCode == 0 }
        )
        return true
    }

    /**
     * Parsed form of the user-info payload: UserModel plus three extra string fields, each
     * initialised to empty.
     */
    class ExUserModel : UserModel() {
        val job: String = ""
        val incoming: String = ""
        val height: String = ""
        fun toEntity(): UserModelEntity {
            val result = UserModelEntity()
            result.uid = this.id
            result.nick = this.nick
            result.portrait = this.portrait
            result.gender = this.gender
            // A null hometown, like a null location below, becomes an empty string.
            result.hometown = this.hometown ?: ""
            result.birth = this.birth
            // Age and constellation are derived only from a non-blank birth string, and otherwise
            // keep whatever UserModelEntity sets by default.
            if (this.birth.isNotBlank()) {
                result.age = BirthdayUtils.getAge(BirthdayUtils.parseBirthday(this.birth))
                result.constellation = getConstellationName(BirthdayUtils.parseBirthday(this.birth))
            }
            result.description = this.description
            result.timbre = this.timbre
            result.location = this.location ?: ""
            result.official = this.official
            // Only an authentication value of exactly 1 maps to true.
            result.authentication = this.authentication == 1
            result.authenticationPhoto = this.authenticationPhoto
            result.job = this.job
            result.incoming = this.incoming
            result.height = this.height
            return result
        }

    }
}
