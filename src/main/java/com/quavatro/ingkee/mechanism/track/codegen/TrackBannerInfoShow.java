/*
 * A tracked view event for an info page banner. It carries uid and eve_id as strings that start
 * empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** A banner on the info page was shown. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "banner_info_show", md_etype = LogType.Visit)
public class TrackBannerInfoShow implements ProguardKeep {
    public String uid = "";
    public String eve_id = "";
}
