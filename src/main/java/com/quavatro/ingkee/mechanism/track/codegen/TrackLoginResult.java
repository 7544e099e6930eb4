/*
 * Action-type event "login_result" and the only login event flagged real-time; it has no path
 * info, and all five fields start as empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The end of a login. */
@TrackEvent(isCarryPathInfo = false, isRealTime = true, md_eid = "login_result", md_etype = LogType.Action)
public class TrackLoginResult implements ProguardKeep {
    public String platform = "";
    public String is_new = "";
    public String errcode = "";
    public String errmsg = "";
    public String enter = "";
}
