package com.galleza.lovemeet.repository.user

import app.repository.entity.BaseModelEntity
import app.user.objectbox.BaseUidObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

/**
 * Base of the repositories that keep a user's rows: all(uid) lists them, error(...) records a
 * failed refresh. queryAll and logError answer through them.
 */
abstract class UidObjectboxRepository<T : BaseModelEntity>(notifier: ObjectboxNotifier<T>) :
    BaseUidObjectboxAction<T>(notifier) {

    open fun all(uid: Int): List<T> = emptyList()

    override fun queryAll(uid: Int): List<T> = all(uid)

    open fun error(uid: Int, state: Int, error: String) = super.logError(uid, state, error)

    override fun logError(uid: Int, state: Int, error: String) = error(uid, state, error)
}
