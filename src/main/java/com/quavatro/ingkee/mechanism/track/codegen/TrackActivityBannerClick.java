/*
 * A tracked click event for an event banner. Its uid, eve_id and enter_path are strings that start
 * empty and are filled by the sender.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** An event banner was tapped. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "activity_banner_click", md_etype = LogType.Click)
public class TrackActivityBannerClick implements ProguardKeep {
    public String uid = "";
    public String eve_id = "";
    public String enter_path = "";
}
