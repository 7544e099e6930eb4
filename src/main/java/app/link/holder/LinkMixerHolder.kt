/*
 * Pairs a Link with a VideoManager player; equals, hashCode and toString use both fields, so two
 * holders are equal only when their info and player both are.
 */
package app.link.holder

import com.galleza.lovemeet.link.service.Link
import com.quavatro.meelivevideo.VideoManager

class LinkMixerHolder(private val info: Link, private val player: VideoManager) {

    fun getInfo(): Link {
        return info
    }

    fun getPlayer(): VideoManager {
        return player
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkMixerHolder) return false

        if (info != other.info) return false
        if (player != other.player) return false

        return true
    }

    override fun hashCode(): Int {
        var result = info.hashCode()
        // The hash is 31 * info hash + player hash, over the same fields that equals compares.
        result = 31 * result + player.hashCode()
        return result
    }

    override fun toString(): String {
        return "LinkMixerHolder(info=$info, player=$player)"
    }

}
