package com.galleza.lovemeet.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A voice card script: the scene text read aloud, its accompaniment and the backgrounds it can be
 * shown over. [local] is the downloaded accompaniment once it is on disk.
 */
class Script(
    val id: Int = 0,
    val scenario: String = "",
    val accompany: String = "",
    val backgrounds: MutableList<Background> = ArrayList()
) : ProguardKeep {
    @Transient
    var local: String? = null

    @Transient
    private var current = 0

    /** The background in use; [change] moves on to the next one, wrapping after the last. */
    fun getBackground(change: Boolean = false): Background? {
        if (backgrounds.isEmpty()) return null
        if (change) current = (current + 1) % backgrounds.size
        return backgrounds[current % backgrounds.size]
    }
}
