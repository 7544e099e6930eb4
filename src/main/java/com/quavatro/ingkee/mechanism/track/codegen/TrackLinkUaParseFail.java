/*
 * Quality-type event "link_ua_parse_fail", not real-time and without path info, holding the failed
 * packet's fields as strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A packet of the user connection that did not parse. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "link_ua_parse_fail", md_etype = LogType.Quality)
public class TrackLinkUaParseFail implements ProguardKeep {
    public String host = "";
    public String port = "";
    public String cmd = "";
    public String seq = "";
    public String version = "";
    public String rescode = "";
    public String body_len = "";
    public String cause = "";
    public String conn_state = "";
    /**
     * It differs from the broadcast parse-fail event only by this conn field; the packet fields
     * above match that event's.
     */
    public String conn = "";
}
