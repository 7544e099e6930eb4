/*
 * Action-type event "push_arrive", not real-time and without path info; even the times and
 * notify_enabled are held as strings, so the caller converts them.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A push arrived. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "push_arrive", md_etype = LogType.Action)
public class TrackPushArrive implements ProguardKeep {
    public String task_id = "";
    public String type = "";
    public String busi_type = "";
    public String msgtime = "";
    public String timestamp = "";
    public String source = "";
    public String action = "";
    public String notify_enabled = "";
}
