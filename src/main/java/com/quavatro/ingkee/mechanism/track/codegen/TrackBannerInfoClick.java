/*
 * A tracked click event for an info page banner. It carries uid and eve_id as strings that start
 * empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A banner on the info page was tapped. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "banner_info_click", md_etype = LogType.Click)
public class TrackBannerInfoClick implements ProguardKeep {
    public String uid = "";
    public String eve_id = "";
}
