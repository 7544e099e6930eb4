package com.quavatro.inke.base.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One tracked event as it is uploaded: the event's id and type, who, when and in which session it
 * happened, the page, the log id, the app flavor, a checksum, and the event object itself.
 */
public class TrackData implements ProguardKeep {
    public String md_eid;
    public String md_etype;
    public String when;
    public String userId;
    public String session;
    public String path;
    public String log_id;
    public String flavor;
    public String chk;
    public Object info;
}
