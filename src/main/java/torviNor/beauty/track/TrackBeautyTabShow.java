/*
 * Visit-type tracking event with type and live_id fields, each defaulting to an empty string
 * rather than null.
 */
package torviNor.beauty.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

@TrackEvent(isRealTime = false, isCarryPathInfo = false, md_eid = "beauty_tab_show", md_etype = LogType.Visit)
public class TrackBeautyTabShow implements ProguardKeep {
  public String type = "";
  public String live_id = "";

}
