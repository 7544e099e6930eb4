package com.galleza.lovemeet.voice.model

import com.galleza.lovemeet.voice.http.ScriptModel.SimpleScript
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A category of scripts; [dramas] are filled when the tab is opened, [action] runs on a pick. */
class Tab(
    val id: Int = 0,
    val name: String = "",
    var dramas: List<SimpleScript> = emptyList()
) : ProguardKeep {
    @Transient
    var action: ((SimpleScript) -> Unit)? = null
}
