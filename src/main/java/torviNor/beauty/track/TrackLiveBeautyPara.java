/*
 * Click-type tracking event carrying is_new, para and filter as strings, each starting empty so an
 * unset field is never null.
 */
package torviNor.beauty.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "live_beauty_para", md_etype = LogType.Click)
public class TrackLiveBeautyPara implements ProguardKeep {
  public String is_new = "";
  public String para = "";
  public String filter = "";
}
