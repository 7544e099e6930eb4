/*
 * Album record whose equality and hash depend on the id alone, ignoring name, count and images.
 */
package app.common.util

data class AlbumBean(
    val id: String,
    val name: String,
    var count: Int,
    val images: MutableList<MediaBean>
) {
    override fun equals(other: Any?): Boolean {
        return other is AlbumBean && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
