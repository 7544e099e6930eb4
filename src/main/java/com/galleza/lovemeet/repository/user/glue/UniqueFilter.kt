/*
 * ObjectBox query filter that keeps only AppConfigEntity rows whose unique field equals the given
 * uniqueId.
 */
package com.galleza.lovemeet.repository.user.glue

import com.galleza.lovemeet.repository.entity.AppConfigEntity
import io.objectbox.query.QueryFilter

internal class UniqueFilter(private val uniqueId: String): QueryFilter<AppConfigEntity> {

    override fun keep(entity: AppConfigEntity)= entity.unique == uniqueId
    
}
