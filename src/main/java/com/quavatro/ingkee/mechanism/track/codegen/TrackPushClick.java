/*
 * Click-type event "push_click", flagged real-time unlike the arrive and show events, without path
 * info; its ten fields all start as empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A push notification was tapped. */
@TrackEvent(isCarryPathInfo = false, isRealTime = true, md_eid = "push_click", md_etype = LogType.Click)
public class TrackPushClick implements ProguardKeep {
    public String task_id = "";
    public String type = "";
    public String busi_type = "";
    public String msgtime = "";
    public String target = "";
    public String is_notify = "";
    public String notify_channel = "";
    public String brand = "";
    public String model = "";
    public String incremental = "";
}
