/*
 * Quality-type event "link_ua_conn_sample", not real-time and without path info, whose fields all
 * default to empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A sampled connect time of the user connection. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "link_ua_conn_sample", md_etype = LogType.Quality)
public class TrackLinkUaConnSample implements ProguardKeep {
    public String host = "";
    public String port = "";
    /**
     * Unlike the attempt events, it carries state and duration_ms instead of stat and cost.
     */
    public String duration_ms = "";
    public String state = "";
    public String conn_state = "";
    public String conn = "";
}
