/*
 * Click-type event "login_click", not real-time and without path info, with a single platform
 * string that stays empty unless set.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A login way was chosen. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "login_click", md_etype = LogType.Click)
public class TrackLoginClick implements ProguardKeep {
    public String platform = "";
}
