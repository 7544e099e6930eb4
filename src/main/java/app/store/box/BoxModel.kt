/*
 * Stores and looks up ObjectBox entities of one class. put and isPersisted insert or update an
 * entity, reusing a stored row's id when the entity has none. write stamps the unique key and
 * timestamp before saving. query builds filtered lookups whose conditions come from a
 * QueryConfigurer, which defaults to the subclass itself. Each store access locks box.store and
 * returns an empty or failure result once the store is closed; put also locks the model, so when
 * both locks are held the model lock is taken first.
 */
package app.store.box

import app.repository.action.ActionMarker
import com.tencent.bugly.crashreport.CrashReport
import io.objectbox.Box

abstract class BoxModel<T : ObjectBoxEntityImpl>(private val box: Box<T>, private val entityClass: Class<T>) : ActionMarker(), QueryConfigurer<T> {

    fun removeById(id: Long): Boolean = synchronized(box.store) {
        if (box.store.isClosed) {
            return false
        }

        // a non-positive id clears the whole box
        if (id <= 0) {
            box.removeAll()
            return true
        }

        box.remove(id)
    }

    fun isPersisted(entity: T, configurer: QueryConfigurer<T> = this): Boolean {
        // The entity counts as persisted only when it is an instance of entityClass and write
        // returned a positive id, so -1 from a closed store or a failed put gives false.
        return entityClass.isInstance(entity) && put(entity, configurer) > 0
    }

    @Synchronized
    fun put(entity: T, configurer: QueryConfigurer<T> = this): Long {
        // A positive id already names its row, so the entity is written without a lookup.
        if (entity.id > 0) {
            return write(entity)
        }

        // reuse the id of a stored entity with the same unique key
        query(entity.providerUnique(), configurer)
            .firstOrNull()
            ?.let {
                entity.id = it.id
            }

        return write(entity)
    }

    private fun write(entity: T): Long = synchronized(box.store) {

        if (box.store.isClosed) {
            return -1
        }

        if (entity.unique.isBlank()) {
            entity.unique = entity.providerUnique()
        }

        entity.timestamp = System.currentTimeMillis()

        var result = -1L
        try {
            // box.put returns the assigned or existing id, which is copied back onto the entity so
            // callers holding it see the id; a failure is sent to the crash reporter with the id
            // and unique key, and the result stays -1.
            entity.id = box.put(entity)
            result = entity.id
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("写入数据库错误:${entity.id}, unique=${entity.providerUnique()}", e))
        }

        return result
    }

    fun query(uniqueId: String = "", configurer: QueryConfigurer<T> = this): List<T> {
        synchronized(box.store, {
            if (box.store.isClosed) {
                return arrayListOf()
            }

            val builder = box.query()
            // Filtering comes from the configurer's applyQuery, by default the subclass's.
            configurer.applyQuery(builder, uniqueId)
            return builder.build().find()
        })
    }
}
