/*
 * A basic tracking event for a device id query. It holds the start and end timestamps and the smid
 * returned, all as strings that start empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A device id query and how long it took. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "smid_query", md_etype = LogType.Basic)
public class TrackBasicSmidQuery implements ProguardKeep {
    public String start_timestamp = "";
    public String end_timestamp = "";
    public String smid = "";
}
