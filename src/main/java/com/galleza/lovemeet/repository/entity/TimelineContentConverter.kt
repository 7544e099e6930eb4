/*
 * An ObjectBox property converter. A null stays null in both directions, and any other value goes
 * to and from JSON text through the Gson that getGson returns.
 */
package com.galleza.lovemeet.repository.entity

import com.galleza.lovemeet.util.getGson
import io.objectbox.converter.PropertyConverter

/** Stores a post's content as JSON text. */
class TimelineContentConverter : PropertyConverter<TimelineContent?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): TimelineContent? =
        databaseValue?.let { getGson().fromJson(it, TimelineContent::class.java) }

    override fun convertToDatabaseValue(entityProperty: TimelineContent?): String? =
        entityProperty?.let { getGson().toJson(it) }
}
