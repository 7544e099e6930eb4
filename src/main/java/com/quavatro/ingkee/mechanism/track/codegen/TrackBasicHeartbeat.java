/*
 * A basic tracking event for the heartbeat, with its action, duration in milliseconds, error code
 * and coordinates. Every field is a string that starts empty, so numbers must be turned into text.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The app's heartbeat: foreground state, duration and error code. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "heartbeat", md_etype = LogType.Basic)
public class TrackBasicHeartbeat implements ProguardKeep {
    public String action = "";
    public String duration_ms = "";
    public String errcode = "";
    public String latitude = "";
    public String longitude = "";
}
