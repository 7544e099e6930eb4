/*
 * Quality-type event "link_ua_handshake", not real-time and without path info; each field starts
 * as an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The handshake of the user connection. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "link_ua_handshake", md_etype = LogType.Quality)
public class TrackLinkUaHandshake implements ProguardKeep {
    /**
     * Its fields are the same as those of the user-connection connect and login events, so the
     * three share one layout.
     */
    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
