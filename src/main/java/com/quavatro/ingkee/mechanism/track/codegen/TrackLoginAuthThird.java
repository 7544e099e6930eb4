/*
 * Action-type event "login_auth_third", not real-time and without path info, which adds the
 * platform string to the phone authorization's fields.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The answer of a third-party authorization. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "login_auth_third", md_etype = LogType.Action)
public class TrackLoginAuthThird implements ProguardKeep {
    public String platform = "";
    public String errcode = "";
    public String errmsg = "";
    public String enter = "";
}
