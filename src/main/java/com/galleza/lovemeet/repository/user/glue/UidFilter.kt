/*
 * ObjectBox query filter that keeps only AppConfigEntity rows whose uid equals the given one.
 */
package com.galleza.lovemeet.repository.user.glue

import com.galleza.lovemeet.repository.entity.AppConfigEntity
import io.objectbox.query.QueryFilter

internal class UidFilter(private val uid: Int): QueryFilter<AppConfigEntity> {

    override fun keep(entity: AppConfigEntity) = entity.uid == uid

}
