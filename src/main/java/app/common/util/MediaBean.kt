/*
 * Holds one scanned image or video; equals and hashCode use only id, so beans with equal ids match
 * whatever their other fields hold.
 */
package app.common.util

import com.galleza.lovemeet.util.MediaType

data class MediaBean(val id: String,
                val path: String,
                val dateAdd: String,
                val type: MediaType,
                val duration: Int = 0,
                val cover: String = ""){

    override fun equals(other: Any?): Boolean {
        return other is MediaBean && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
