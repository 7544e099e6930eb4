/*
 * Action-type event "login_auth_phone", not real-time and without path info; errcode and errmsg
 * start empty, so an unset one reads as an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The answer of the one-tap phone authorization. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "login_auth_phone", md_etype = LogType.Action)
public class TrackLoginAuthPhone implements ProguardKeep {
    public String errcode = "";
    public String errmsg = "";
    public String enter = "";
}
