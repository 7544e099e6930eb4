package com.galleza.lovemeet.voice.http

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** The categories of scripts. */
@RequestAnnotation(url = "/api/drama/tabs")
class ScriptsTabParam : ParamEntity()

/** One script by id; id 0 asks for a recommended one. */
@RequestAnnotation(url = "/api/drama/get")
class ScriptParam : ParamEntity() {
    var id: Int = 0
}

/** The scripts of one category. */
@RequestAnnotation(url = "/api/drama/list")
class ScriptsByTabParam : ParamEntity() {
    var tab_id: Int = 0
}

/** Publishes a voice card made on a script (drama_id) over one of its backgrounds. */
@RequestAnnotation(url = "/api/card/create")
class CreateParam : ParamEntity() {
    var drama_id: Int = 0
    var background_id: Int = 0
    var voice_url: String = ""
    var duration: Float = 0f
    var pos: Int = 0
}
