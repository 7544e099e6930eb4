package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** Tracked when a third-party sign-in (WeChat, QQ) authorised or failed. */
@TrackEvent(md_eid = "login_auth_third", md_etype = LogType.Action, isRealTime = false)
public class TrackLoginAuthThird implements ProguardKeep {
    public String platform = "";
    public String errcode = "";
    public String errmsg = "";
    public String enter = "";
}
