package com.quavatro.ingkee.mechanism.shuzilm;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import track.core.TrackEvent;

/** Tracked when the device-fingerprint service finds the device is an emulator. */
@TrackEvent(isCarryPathInfo = false, isRealTime = true, md_eid = "simulator_check", md_etype = LogType.Basic)
public class SimulatorCheck implements ProguardKeep {
    public static void send() {
        Trackers.sendTrackData(new SimulatorCheck());
    }
}
