/*
 * Quality-type event "link_sa_connect", flagged neither real-time nor carrying path info, whose
 * fields the caller fills before tracking it.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A broadcast connection attempt. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "link_sa_connect", md_etype = LogType.Quality)
public class TrackLinkSaConnect implements ProguardKeep {
    public String stat = "";
    public String host = "";
    public String port = "";
    /**
     * Numbers such as the port and cost are held as text, so the caller turns them into strings,
     * and an unset one stays empty.
     */
    public String cost = "";
    public String slot = "";
    public String cause = "";
    public String conn_state = "";
}
