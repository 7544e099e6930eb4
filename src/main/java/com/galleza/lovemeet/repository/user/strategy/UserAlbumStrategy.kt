/*
 * Loads a user's photo album from the network, turns each photo into a UserPhotoEntity and saves
 * the batch to the album repository on the IO thread. Subscribing to observer starts execute.
 * execute goes through loadData and reqData, and the success callback maps and stores the list.
 * The repository stream is filtered to the requested uid. Request failures are logged to the
 * repository. suspend runs on stream error or unsubscribe.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle
import com.galleza.lovemeet.bean.PhotoBean
import app.api.v1.UserPhotoService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.galleza.lovemeet.repository.user.UserAlbumRepository
import com.galleza.lovemeet.repository.utils.runOnIO
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import rx.Observable
import share.model.UserPhotoBean

class UserAlbumStrategy(private val repository: UserAlbumRepository) : ObjectboxStrategy<UserPhotoEntity>() {

    /**
     * Always returns true right away, because the fetch and the database write finish later.
     */
    override fun execute(uid: Int, key: Int): Boolean {
        loadData(uid) { list ->
            runOnIO {
                // Each entity gets the requested uid and a key from providerUnique before the
                // whole list goes to album.
                repository.album(uid, ArrayList<PhotoBean>().apply { addAll(list) }.map {
                    it.toEntity().apply {
                        this.uid = uid
                        this.unique = providerUnique()
                    }
                })
            }
        }
        return true
    }

    private fun loadData(uid: Int, add2Db: (List<PhotoBean>) -> Unit) {
        reqData(uid) { result ->
            val body = result.data?.list ?: emptyList<PhotoBean>()
            add2Db.invoke(body)
        }
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserPhotoEntity> {
        // Non-positive uids fail at once; uid 0 emits the error "observer uid must not <= 0.0".
        if (uid <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0." + uid))
        }
        return repository.observer()
            .filter { it.uid == uid }
            .doOnSubscribe { execute(uid) }
            .doOnError { suspend(uid) }
            .doOnUnsubscribe { suspend(uid) }
    }

    private fun reqData(uid: Int, success: (BaseModel<UserPhotoBean>) -> Unit) {
        RetrofitManager.request(
            UserPhotoService::class.java,
            { it.getPhoto(uid) },
            success,
            {
                runOnIO {
                    val message = it.message
                    // Uses code 0x10100 and the throwable's message, or a fixed fallback text when
                    // that message is null or blank.
                    repository.logError(uid, 0x10100, if (message.isNullOrBlank()) "网络不稳定，请重试" else message)
                }
            }
        )
    }
}
