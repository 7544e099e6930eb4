package com.galleza.lovemeet.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Marks link tracking events as ProguardKeep and holds link type codes 1 to 5 for anonymous and
 * one-to-one links.
 */
interface LinkTrack : ProguardKeep {
  companion object {
    const val LINK_TYPE_ANONYMOUS = 1
    const val LINK_TYPE_ONE2ONE = 2
    const val LINK_TYPE_ONE2ONE_MATCH_AUDIO = 3
    const val LINK_TYPE_ONE2ONE_MATCH_VIDEO = 4
    const val LINK_TYPE_ONE2ONE_VIDEO = 5
  }
}
