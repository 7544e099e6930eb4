package com.quavatro.inke.base.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** One tracked event as it is uploaded: who, when, in which session and page, and the event itself. */
public class TrackData implements ProguardKeep {
    public String md_eid = "";
    public String md_etype = "";
    public String when = "";
    public String userId = "";
    public String session = "";
    public String log_id = "";
    public String path = "";
    public String flavor = "";
    public String chk = "";
    /** The event object the app tracked. */
    public Object info;
}
