/*
 * Streams one user's cavalier ranking from the local repository and refreshes it from the network
 * when subscribed. observer filters the repository stream to one uid and starts execute on
 * subscription. execute sends a getCavalier request, guarded per key by requestMap. On success it
 * stores the mapped entities or removes the uid, and on failure it logs an error, both through
 * runOnIO.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray

import com.galleza.lovemeet.http.ApiUserCavalierBean
import com.galleza.lovemeet.http.UserService
import app.api.v1.toEntity
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserCavalierEntity
import com.galleza.lovemeet.repository.user.UserCavalierRepository
import com.galleza.lovemeet.repository.utils.runOnIO
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager

import app.core.common.account.user.UserManager

import rx.Observable
import rx.functions.Func1

class UserCavalierStrategy(private val repository: UserCavalierRepository) : ObjectboxStrategy<UserCavalierEntity>() {

    /**
     * Marks keys whose request is in flight; an absent key reads false, so the first execute for a
     * key proceeds.
     */
    private val requestMap: SparseBooleanArray = SparseBooleanArray()

    override fun observer(uid: Int, args: Bundle): Observable<UserCavalierEntity> {
        // A non-positive uid fails at once, with an error naming both the current user's uid and
        // the requested one.
        if (uid <= 0) {
            return Observable.error(Throwable("observer uid error.${UserManager.ins().uid} <=> $uid"))
        }
        return repository.observer()
                .filter(UidFilter(uid))
                .doOnSubscribe { execute(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
    }

    /**
     * @see RetrofitManager.run
     */
    override fun execute(uid: Int, key: Int): Boolean {

        // A repeat call while this key's request is pending returns true without sending another
        // request.
        if (requestMap[key]) {
            return true
        } else {
            requestMap.put(key, true)
        }

        RetrofitManager.request<UserService, BaseModel<ApiUserCavalierBean>>(
                UserService::class.java, reqAction = { it.getCavalier(uid) },
                success = {
                    if (it.body != null) {
                        runOnIO {
                            // Each mapped entity gets the request uid and the response total,
                            // which defaults to 0 when null.
                            val total = it.body?.total ?: 0
                            val cavaliers = it.body?.rank?.map { cavalier ->
                                cavalier.toEntity().apply {
                                    this.uid = uid
                                    this.total = total
                                }
                            } ?: emptyList()
                            // An empty or missing rank list removes stored data for the uid
                            // instead of writing nothing.
                            if (cavaliers.isEmpty()) {
                                repository.remove(uid)
                            } else {
                                repository.cavaliers(uid, cavaliers)
                            }
                        }
                    }
                },
                fail = {
                    runOnIO {
                        // A null or blank server message falls back to the fixed message below.
                        val errorMessage = it.errorMessage
                        repository.logError(uid, 66308,
                                if (errorMessage.isNullOrBlank()) "网络不稳定，请重试" else errorMessage)
                    }
                },
                reqBack = {
                    requestMap.put(key, false)
                })
        // Returns true both when a request starts and when one is already pending.
        return true
    }

    class UidFilter(private val uid: Int) : Func1<UserCavalierEntity, Boolean> {
        override fun call(entity: UserCavalierEntity) = entity.uid == uid
    }
}
