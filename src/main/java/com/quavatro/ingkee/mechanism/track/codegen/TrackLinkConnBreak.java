/*
 * Quality-type event "link_conn_break", flagged neither real-time nor carrying path info; every
 * field starts as an empty string, so one left unset is never null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A long connection broke. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "link_conn_break", md_etype = LogType.Quality)
public class TrackLinkConnBreak implements ProguardKeep {
    public String host = "";
    public String port = "";
    public String conn = "";
    public String cause = "";
    public String conn_state = "";
}
