/*
 * Loads a user's mutual, following or follower list page by page over HTTP and saves each page to
 * the local store, which observer exposes as a stream. observer must run first: it creates or
 * updates the per-key Bundle in bundle, keyed by selector(uid, type), and subscribing to its
 * stream triggers execute. execute reads type, start and count from that Bundle. After each page
 * it writes the next start offset back into the same Bundle, so a later execute for that key
 * continues from there.
 */
package app.user.strategy

import android.os.Bundle
import app.user.objectbox.Friends
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserFriendEntity
import com.galleza.lovemeet.repository.user.UserFriendRepository
import com.galleza.lovemeet.repository.user.strategy.FollowerParam
import com.galleza.lovemeet.repository.user.strategy.FollowingParam
import com.galleza.lovemeet.repository.user.strategy.FriendResponse
import com.galleza.lovemeet.repository.user.strategy.MutualParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import network.client.ApiResponse
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class UserFriendStrategy(private val repository: UserFriendRepository) :
    ObjectboxStrategy<UserFriendEntity>() {

    companion object

    // Packs the uid and the friend type into one key.
    fun selector(uid: Int, type: Int): Int = uid shl 8 or type

    override fun execute(uid: Int, key: Int): Boolean {
        if (isSubscribed(key)) return true

        // Only observer creates this Bundle. Without one, no request is made and false is
        // returned.
        val bundle = bundle[key] as? Bundle ?: return false
        val type = bundle.getInt("type", 0)
        // Only the three list types handled below are accepted. Any other value returns false
        // before a request is built.
        if (type != 0 && type != 1 && type != 2) {
            return false
        }

        val start = bundle.getInt("start", 0)
        // Missing paging values default to offset 0 with 50 entries.
        val count = bundle.getInt("count", 50)

        val subscription = when (type) {
            // mutual
            0 -> {
                HttpRequestManager.request(
                    MutualParam().also {
                        it.id = uid
                        it.start = start
                        it.count = count
                    },
                    ApiResponse(FriendResponse::class.java),
                    null,
                    0.toByte()
                )
            }
            // following
            1 -> {
                HttpRequestManager.request(
                    FollowingParam().also {
                        it.id = uid
                        it.start = start
                        it.count = count
                    },
                    ApiResponse(FriendResponse::class.java),
                    null,
                    0.toByte()
                )
            }
            // follower
            2 -> {
                HttpRequestManager.request(
                    FollowerParam().also {
                        it.id = uid
                        it.start = start
                        it.count = count
                    },
                    ApiResponse(FriendResponse::class.java),
                    null,
                    0.toByte()
                )
            }
            else -> Observable.empty<ApiResponse<FriendResponse>>()
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .doOnNext {
                if (it.isSuccess && it.data != null) {
                    val response = it.data as FriendResponse
                    // A null user list is treated as empty. Each converted item gets this uid and
                    // type stamped on it.
                    val friends =  response.users
                        .let { list -> if (list == null) emptyList() else list }
                        .map { item ->
                            UserFriendConverter.toEntity(item).apply {
                                this.uid = uid
                                this.type = type
                            }
                        }.toList()
                    // An empty page after the first one stores nothing and leaves start unchanged;
                    // for example, start 60 with no users returns here.
                    if (start > 0 && friends.isEmpty()) return@doOnNext
                    // The next offset is capped at the server total. With start 40, 20 users and
                    // total 50, the sum is 60, which exceeds 50, so start becomes 50. With total
                    // 100 it becomes 60.
                    if (start + friends.size > response.total) {
                        bundle.putInt("start", response.total)
                    } else {
                        bundle.putInt("start", start + friends.size)
                    }
                    // The fourth argument is true only when this page began at offset 0 or below.
                    repository.friends(uid, Friends(uid, type, response.total, start <= 0, friends))
                } else {
                    // Errors are logged under the list type rather than the uid, with the server
                    // message or a fixed fallback text.
                    repository.logError(type, 0x10302, it.message ?: "网络不稳定，请重试")
                }
            }.subscribe(DefaultSubscriber("execute friend strategy error.$uid, $type, $start"))

        // Tracking the subscription under the packed key lets later isSubscribed and suspend calls
        // for this key refer to this request.
        watch(key, subscription)
        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserFriendEntity> {
        // Only the logged-in user's own uid is served. Any other uid, or one of 0 or below, gets
        // an error stream.
        if (uid > 0 && uid == UserManager.ins().uid) {
            val type = args.getInt("type", 0)
            if (type == 0 || type == 1 || type == 2) {
                // For uid 5 and type 2: 5 shl 8 is 1280, and 1280 or 2 gives the key 1282.
                val key = selector(uid, type)
                var _bundle = bundle[key] as? Bundle
                if (_bundle == null) {
                    _bundle = Bundle()
                    bundle.put(key, _bundle)
                }
                // Copying args in overwrites any stored type, start or count, so passing start
                // sets where the next page begins.
                _bundle.putAll(args)

                // The filter checks uid only, so entities of every list type for this uid pass
                // through.
                return repository.observer()
                    .filter(UserFriendUidFilter(uid))
                    .doOnSubscribe { execute(uid, key) }
                    .doOnError { suspend(key) }
                    .doOnUnsubscribe { suspend(key) }
            }

            // An unknown type gets an error stream, and no Bundle is created for it.
            return Observable.error(Throwable("observer type must be set." + type))
        }
        return Observable.error<UserFriendEntity>(Throwable("observer uid error." + "${UserManager.ins().uid} <=> $uid"))
    }

    class UserFriendUidFilter(private val uid: Int) : Func1<UserFriendEntity, Boolean> {
        override fun call(entity: UserFriendEntity): Boolean {
            return uid == entity.uid
        }

    }
}
