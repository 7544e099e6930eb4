package com.galleza.lovemeet.http

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** The voice cards of [user_id]. */
@RequestAnnotation(url = "/api/card/list")
class VoiceCardListParam : ParamEntity() {
    var user_id: Int = 0
}

/** Deletes the signed-in user's cards [ids]. */
@RequestAnnotation(url = "/api/card/delete")
class VoiceCardListDeleteParam : ParamEntity() {
    var ids: List<Int> = emptyList()
}

/** Makes [card_id] the signed-in user's recommended card. */
@RequestAnnotation(url = "/api/card/set_recommend")
class VoiceCardRecommendParam : ParamEntity() {
    var card_id: Int = 0
}

/** Puts the signed-in user's cards in the order of [pos_infos]. */
@RequestAnnotation(url = "/api/card/update_pos")
class VoiceCardListUpdatePosParam : ParamEntity() {
    var pos_infos: List<PosListData> = emptyList()
}

class PosListData(val card_id: Int = 0, val position: Int = 0)

/** A page of the users who loved [card_id] of [author_uid]. */
@RequestAnnotation(url = "/api/card/relation/list")
class VoiceCardRelationListParam : ParamEntity() {
    var card_id: Int = 0
    var author_uid: Int = 0
    var start: Int = 0
    var count: Int = 0
}

/** A love of the card [id] of [uid], [clickCount] more taps after the first. */
class ApiCardRelationLikeParam(
    val uid: Int,
    val id: Int,
    val clickCount: Int = 0
)
