/*
 * Wraps one PortState value as a data-class event payload.
 */
package com.galleza.lovemeet.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class PortStateEvent(
        val state: PortState
) : ProguardKeep {
}
