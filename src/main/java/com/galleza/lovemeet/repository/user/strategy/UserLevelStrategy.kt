/*
 * Fetches a user's tycoon and charm level data over the network, merges whichever of the two
 * responses succeeded into that user's stored entity (or a new one), and adds it to the
 * repository. observer exposes the repository's stream filtered to one uid. It triggers that fetch
 * when subscribed and calls suspend on error or unsubscribe.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle

import app.repository.entity.UserLevelMapper
import com.galleza.lovemeet.bean.UserLevelBean
import app.api.v1.LevelInfoService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserLevelEntity
import com.galleza.lovemeet.repository.user.UserLevelRepository
import com.galleza.lovemeet.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager

import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1

/**
 * @class 获取用户等级信息
 *
 */
class UserLevelStrategy(private val repository: UserLevelRepository) : ObjectboxStrategy<UserLevelEntity>() {
    override fun execute(uid: Int, key: Int): Boolean {
        RetrofitManager.request(LevelInfoService::class.java, {
            // An unsuccessful response becomes null, so one failed call does not discard the other
            // call's data.
            val tycoon: UserLevelBean? = it.getTycoonInfo(uid).takeIf { r -> r.isSuccess }?.data
            val charm: UserLevelBean? = it.getCharmInfo(uid).takeIf { r -> r.isSuccess }?.data
            // Only when both calls fail is null produced, and the success callback then skips
            // adding anything.
            if (tycoon != null || charm != null) {
                // Starts from the stored entity for this uid when one exists, otherwise from a new
                // one.
                val result = repository.findEntity(uid) ?: UserLevelEntity()
                UserLevelMapper.mapLevels(result, tycoon, charm)
                result
            } else {
                null
            }
        }, { entity ->
            entity?.let {
                runOnIO {
                    // The uid is set here so a new entity carries it and UserLevelUidFilter can
                    // match it.
                    it.uid = uid
                    repository.add(it)
                }
            }
        }, {
            runOnIO {
                repository.logError(uid, 0x10100, "网络不稳定，请重试")
            }
        })
        // Returns true on every call, whatever the request's result.
        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserLevelEntity> {
        return when {
            // For uid 5, only entities whose uid is 5 pass; a uid of 0 or less gets an error
            // stream and no fetch.
            uid > 0 -> repository.observer().filter(UserLevelUidFilter(uid))
                    .doOnSubscribe(Action0 { execute(uid) })
                    .doOnError(Action1<Throwable> { suspend(uid) })
                    .doOnUnsubscribe(Action0 { suspend(uid) })
            else -> Observable.error(Throwable("observer uid must not <= 0.$uid"))
        }
    }

    class UserLevelUidFilter(private val uid: Int) : Func1<UserLevelEntity, Boolean> {
        override fun call(entity: UserLevelEntity): Boolean {
            return entity.uid == uid
        }
    }
}
