/*
 * Base for repositories that fetch and remove entities by user id or unique key and publish them
 * through an ObjectboxNotifier, whose observable is exposed both as store and through observer().
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.repository.action.ActionResult
import com.quavatro.ingkee.logger.Logger
import rx.Observable

abstract class EntityRepository<T : ObjectBoxEntityImpl>(val notifier: ObjectboxNotifier<T>) : ActionResult<T>() {

    abstract fun get(uid: Int = 0, uniqueId: String = ""): T?

    abstract fun remove(uid: Int = 0, uniqueId: String = "")

    open fun queryAll(uid: Int): List<T> {
        return emptyList()
    }

    /**
     * Re-emits the currently stored value; nothing is emitted when get returns null.
     */
    open fun broadcast(uid: Int, uniqueId: String = "") {
        get(uid, uniqueId)?.let {
            notifier.emit(it)
        }
    }

    open val store: Observable<T>
        get() = notifier.getObserver()

    fun observer(): Observable<T> = store

    fun findEntity(uid: Int, uniqueId: String = ""): T? = get(uid, uniqueId)

    fun removeEntity(uid: Int, uniqueId: String = "") = remove(uid, uniqueId)

    open fun logError(uid: Int, state: Int, error: String) {
        Logger.log("$this.error():uid = $uid, state = $state, error = $error")
    }
}
