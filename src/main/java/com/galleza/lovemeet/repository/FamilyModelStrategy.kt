/*
 * Fetches a family's details over the network and stores them in the repository as an entity.
 * Observers of the repository stream see only entities whose fid matches theirs. Subscribing to
 * the observer starts a fetch. The request map, keyed by key, holds one fetch in flight per key
 * until the final response handler resets the flag.
 */
package com.galleza.lovemeet.repository

import android.os.Bundle
import android.util.SparseBooleanArray
import app.network.ResponseHandler
import com.galleza.lovemeet.family.bean.FamilyDetailModel
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.repository.family.FamilyModelRepository
import com.galleza.lovemeet.repository.utils.runModel
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import rx.Observable
import rx.functions.Func1

class FamilyModelStrategy(private val repository: FamilyModelRepository) : ObjectboxStrategy<FamilyModelEntity>() {
    /**
     * Marks keys that have a request in flight; keys never set read as false.
     */
    private val requestMap = SparseBooleanArray()
    override fun execute(fid: Int, key: Int): Boolean {
        // A repeat call for a key that is still busy returns true without sending another request.
        if (requestMap.get(key))
            return true
        requestMap.put(key, true)
        RetrofitManager.requestWithFail(FamilyService::class.java, {
            it.getFamilyDetail(fid)
        }, {
            it.data?.let {
                runModel {
                    repository.put(it.toEntity())
                }
            }
        }, {
            // On failure, an error code for this fid is stored in place of an entity.
            runModel {
                repository.putErrorCode(fid, 66309, "网络不稳定，请重试")
            }
        }, ResponseHandler { _: BaseModel<FamilyDetailModel>? ->
            requestMap.put(key, false)
        })
        return true
    }

    override fun observer(fid: Int, args: Bundle): Observable<FamilyModelEntity> {
        // A fid of zero or below fails at once, before any fetch is started.
        if (fid <= 0) return Observable.error(Throwable("observer fid must not <= 0." + fid))
        return repository.observer()
                .filter(FidFilter(fid))
                .doOnSubscribe { execute(fid) }
                .doOnError { suspend(fid) }
                .doOnUnsubscribe { suspend(fid) }
    }

    /**
     * Passes only the entities of one family, since the repository stream carries all of them.
     */
    class FidFilter(private val fid: Int) : Func1<FamilyModelEntity, Boolean> {
        override fun call(familyModelEntity: FamilyModelEntity) = familyModelEntity.fid == fid
    }
}
