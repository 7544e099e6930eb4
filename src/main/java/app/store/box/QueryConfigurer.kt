/*
 * Lets a caller add conditions to a query builder for a unique key.
 */
package app.store.box

import io.objectbox.query.QueryBuilder

interface QueryConfigurer<T> {
    fun applyQuery(builder: QueryBuilder<T>, uniqueId: String)
}
