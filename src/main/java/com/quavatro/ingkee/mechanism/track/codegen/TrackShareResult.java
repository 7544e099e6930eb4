/*
 * Action-type event "share_result", not real-time and without path info; status, errmsg and the
 * rest start empty, so an unset field reads as an empty string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The end of a share. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "share_result", md_etype = LogType.Action)
public class TrackShareResult implements ProguardKeep {
    public String obj_id = "";
    public String obj_uid = "";
    public String platform = "";
    public String status = "";
    public String errmsg = "";
    public String timestamp = "";
}
