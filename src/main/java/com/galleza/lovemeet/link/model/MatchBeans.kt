package com.galleza.lovemeet.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The answer to a match check; its code alone tells whether the user may match. */
class MatchPremiseBean : ProguardKeep

/** One user who matched lately, as the waiting screen's rolling list shows them. */
class MatchItemBean : ProguardKeep {
    var id: Int = 0
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
}

/** A page of the users who matched lately. */
class MatchInfoBean : ProguardKeep {
    var users: List<MatchItemBean>? = null
}
