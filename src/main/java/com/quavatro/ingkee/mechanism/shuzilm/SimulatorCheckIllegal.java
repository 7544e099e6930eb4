/*
 * A tracking event that carries the error code from the device-fingerprint service. send builds
 * the event and hands it to Trackers.
 */
package com.quavatro.ingkee.mechanism.shuzilm;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** Tracked when the device-fingerprint service answers with an error. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "simulator_check_illegal", md_etype = LogType.Basic)
public class SimulatorCheckIllegal implements ProguardKeep {
    /**
     * Holds the code as text; it is empty until send sets it.
     */
    public String err = "";

    public static void send(int err) {
        SimulatorCheckIllegal data = new SimulatorCheckIllegal();
        // The int code becomes its decimal text, so an error of -1 is sent as "-1".
        data.err = String.valueOf(err);
        Trackers.sendTrackData(data);
    }
}
