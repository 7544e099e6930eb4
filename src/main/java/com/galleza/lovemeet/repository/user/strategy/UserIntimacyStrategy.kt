/*
 * Batches intimacy lookups for user ids into one server request, stores the results locally and
 * exposes them as a filtered stream. execute adds an id to a shared set and, if no batch is
 * pending, starts an IO coroutine that waits a second and clears the working flag. It then sends
 * every queued id, writes each returned record inside a transaction and drops the answered ids
 * from the set. observer checks that the caller is the signed-in user, then narrows the repository
 * stream to that user and the requested other id.
 */
package com.galleza.lovemeet.repository.user.strategy

import android.os.Bundle
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.http.ApiUserIntimacyBatchParam
import com.galleza.lovemeet.http.MessageService
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserIntimacyEntity
import com.galleza.lovemeet.repository.user.UserIntimacyRepository
import com.galleza.lovemeet.repository.utils.runInTransaction
import com.cynorex.network.RetrofitManager
import com.tencent.bugly.crashreport.CrashReport
import io.netty.util.internal.ConcurrentSet
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserIntimacyStrategy(private val repository: UserIntimacyRepository) : ObjectboxStrategy<UserIntimacyEntity>() {

    /**
     * Only the execute call that wins compareAndSet launches a coroutine, so at most one batch
     * waits at a time.
     */
    private val working = AtomicBoolean(false)
    /**
     * Shared by callers and the batch coroutine; ids stay queued until a response includes them.
     */
    private var requestSet: ConcurrentSet<Int> = ConcurrentSet()

    override fun execute(uid: Int, key: Int): Boolean {

        requestSet.add(uid)

        if (working.compareAndSet(false, true)) {
            GlobalScope.launch(Dispatchers.IO) {
                // collect the ids requested meanwhile into one batch request
                delay(1000)
                // Cleared before sending, so ids added while the request runs start a fresh batch.
                working.set(false)
                RetrofitManager.createApi(
                    MessageService::class.java,
                    beforeSend = {
                        it.intimacyBatch(ApiUserIntimacyBatchParam(requestSet.toList()))
                    },
                    onSuccess = {
                        runInTransaction {
                            try {
                                val data = it.data.toList()
                                data.forEach { bean ->
                                    add(bean.userId, bean.value, bean.valueNum)
                                }
                                // Ids missing from the response remain queued and are sent again
                                // with the next batch.
                                requestSet.removeAll(data.map { bean ->
                                    bean.userId
                                })
                            } catch (e: Exception) {
                                // Errors are reported to Bugly and not rethrown.
                                CrashReport.postCatchedException(e)
                            }
                        }
                    },
                    isCheckAvailable = {
                        it.errorCode == 0
                    })
            }
        }

        return true
    }

    /**
     * The signed-in user owns each record; userId becomes its target.
     */
    private fun add(userId: Int, intimacy: String, value: Int) {
        val e = UserIntimacyEntity()
        e.uid = UserManager.ins().uid
        e.targetId = userId
        e.intimacy = intimacy
        e.value = value
        repository.add(e)
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserIntimacyEntity> {
        // A uid of 0, or any uid other than the signed-in one, yields an error stream.
        return if (uid > 0 && uid == UserManager.ins().uid) {
            val other = args.getInt("other", 0)
            if (other <= 0) {
                Observable.error(Throwable("observer other must not <= 0.$other"))
            } else {
                repository.observer()
                    .filter(UserIntimacyMatcher(uid, other))
                    .doOnSubscribe { execute(other) }
                    .doOnError { suspend(other) }
                    .doOnUnsubscribe { suspend(other) }
            }
        } else {
            Observable.error(Throwable("observer uid error.${UserManager.ins().uid} <=> $uid"))
        }
    }

    /**
     * Matches an entity only when both its owner and its target equal the given pair.
     */
    class UserIntimacyMatcher(private val uid: Int, private val targetId: Int) :
        Func1<UserIntimacyEntity, Boolean> {
        override fun call(entity: UserIntimacyEntity): Boolean {
            return entity.uid == uid && entity.targetId == targetId
        }
    }
}
