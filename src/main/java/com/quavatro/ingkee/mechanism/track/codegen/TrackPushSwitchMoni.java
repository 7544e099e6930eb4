/*
 * Basic-type event "push_switch_moni", not real-time and without path info, with a single status
 * string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** Whether notifications are on. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "push_switch_moni", md_etype = LogType.Basic)
public class TrackPushSwitchMoni implements ProguardKeep {
    public String status = "";
}
