/*
 * Static helpers that fill login-flow track events (page open, third-party auth, phone auth,
 * button click and result) and pass them to Trackers. Integer arguments are turned into strings
 * because the event fields are strings. Only trackLoginOpen may delay sending, waiting for
 * ShuzilmManager to report a smid change.
 */
package app.track2;

import android.text.TextUtils;

import app.shuzilm.ShuzilmManager;

import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginOpen;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginResult;

public class LoginTracker {
    /**
     * When refreshSmid returns empty, the event waits in a listener and is sent on onSmidChanged,
     * which then clears the listener so it fires once. Otherwise the event is sent at once. If no
     * change callback arrives, this event is never sent.
     */
    public static void trackLoginOpen(String get, String enter) {
        TrackLoginOpen trackData = new TrackLoginOpen();
        trackData.get = get;
        trackData.enter = enter;
        String store = ShuzilmManager.getInstance().refreshSmid();
        // The listener is built on every call but registered only in the empty-smid branch.
        ShuzilmManager.SmidChangeListener mListener = new ShuzilmManager.SmidChangeListener() {
            @Override
            public void onSmidChanged() {
                Trackers.sendTrackData(trackData);
                ShuzilmManager.getInstance().clearSmidListener();
            }
        };
        if (TextUtils.isEmpty(store)) {
            ShuzilmManager.getInstance().setOnSmidChangeListener(mListener);
        } else {
            Trackers.sendTrackData(trackData);
        }
    }

    public static void trackLoginAuthThird(String platform, int errcode, String errmsg, String enter) {
        String message = "" + errmsg;
        TrackLoginAuthThird trackData = new TrackLoginAuthThird();
        trackData.errmsg = errmsg;
        trackData.platform = platform;
        // String.valueOf keeps the sign, e.g. -1 becomes "-1".
        trackData.errcode = String.valueOf(errcode);
        trackData.enter = enter;
        Trackers.sendTrackData(trackData);
    }

    public static void trackLoginResult(String platform, int isnew, int errcode, String errormsg, String enter) {
        TrackLoginResult trackData = new TrackLoginResult();
        trackData.errcode = String.valueOf(errcode);
        trackData.errmsg = errormsg;
        // isnew is sent as its decimal string in is_new.
        trackData.is_new = String.valueOf(isnew);
        trackData.platform = platform;
        trackData.enter = enter;
        Trackers.sendTrackData(trackData);
    }

    /**
     * errcode is already a string here and is passed through unchanged.
     */
    public static void trackLoginAuthPhone(String errcode, String errmsg, String enter) {
        TrackLoginAuthPhone trackData = new TrackLoginAuthPhone();
        trackData.errcode = errcode;
        trackData.errmsg = errmsg;
        trackData.enter = enter;
        Trackers.sendTrackData(trackData);
    }

    public static void trackLoginClick(String platform) {
        TrackLoginClick trackData = new TrackLoginClick();
        trackData.platform = platform;
        Trackers.sendTrackData(trackData);
    }
}
