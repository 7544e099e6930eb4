/*
 * Action-type event "push_show", not real-time and without path info; each string field stays
 * empty unless the caller sets it.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A push was shown as a notification. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "push_show", md_etype = LogType.Action)
public class TrackPushShow implements ProguardKeep {
    public String task_id = "";
    public String type = "";
    public String msgtime = "";
    public String target = "";
    public String notify_enabled = "";
}
