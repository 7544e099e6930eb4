/*
 * A basic tracking event for startup, marked as real-time. Its start_type is a string that starts
 * empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The app started. */
@TrackEvent(isCarryPathInfo = false, isRealTime = true, md_eid = "startup", md_etype = LogType.Basic)
public class TrackBasicStartup implements ProguardKeep {
    public String start_type = "";
}
