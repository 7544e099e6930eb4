/*
 * Click-type event "share_click", not real-time and without path info, which mixes int ids with
 * string fields.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** The share button of a card was tapped. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "share_click", md_etype = LogType.Click)
public class TrackShareClick implements ProguardKeep {
    /**
     * These three are ints, so an unset one reads as 0, while the string fields below default to
     * empty strings.
     */
    public int card_id;
    public int send_uid;
    public int view_uid;
    public String script_id = "";
    public String background_id = "";
}
