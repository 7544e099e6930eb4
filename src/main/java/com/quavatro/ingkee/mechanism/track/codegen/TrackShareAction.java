/*
 * Action-type event "share_action", flagged neither real-time nor carrying path info; timestamp
 * and the ids are held as text, so the caller converts them.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A share started. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "share_action", md_etype = LogType.Action)
public class TrackShareAction implements ProguardKeep {
    public String obj_id = "";
    public String obj_uid = "";
    public String role = "";
    public String platform = "";
    public String method = "";
    public String type = "";
    public String stage = "";
    public String timestamp = "";
}
