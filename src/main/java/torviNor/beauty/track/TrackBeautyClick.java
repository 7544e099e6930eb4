/*
 * Click-type tracking event that the tabs fill with type, living, live_id and para, where para
 * carries a JSON string.
 */
package torviNor.beauty.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/**
 * 主动点击
 */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "beauty_click", md_etype = LogType.Click)
public class TrackBeautyClick implements ProguardKeep {
  public String type = "";
  public String living = "";
  public String live_id = "";
  public String para = "";

}
