/*
 * Copies six fields from another Link onto this one; a null source changes nothing.
 */
package app.link.holder

import com.galleza.lovemeet.link.service.Link

fun Link.merge(link: Link?) {
    link?.let {
        slot = it.slot
        mix = it.mix
        draw = it.draw
        stream = it.stream
        mute = it.mute
        user = it.user
    }
}
