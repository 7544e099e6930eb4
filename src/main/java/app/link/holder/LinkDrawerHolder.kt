/*
 * Pairs a Link with an AsyncVideoPlayer; equals, hashCode and toString are all derived from both
 * fields, so two holders match only when their info and player are both equal.
 */
package app.link.holder

import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.player.AsyncVideoPlayer

class LinkDrawerHolder(private val info: Link, private val player: AsyncVideoPlayer) {
    fun getInfo(): Link {
        return info
    }

    fun getPlayer(): AsyncVideoPlayer {
        return player
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkDrawerHolder) return false

        if (info != other.info) return false
        if (player != other.player) return false

        return true
    }

    override fun hashCode(): Int {
        var result = info.hashCode()
        // Mixes both hashes as 31 * info hash + player hash, over the same fields that equals
        // compares.
        result = 31 * result + player.hashCode()
        return result
    }

    override fun toString(): String {
        return "LinkDrawerHolder(info=$info, player=$player)"
    }
}
