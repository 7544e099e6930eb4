/*
 * Visit-type event "login_open", flagged neither real-time nor carrying path info, whose two
 * string fields default to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The login screen opened. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "login_open", md_etype = LogType.Visit)
public class TrackLoginOpen implements ProguardKeep {
    public String get = "";
    public String enter = "";
}
