package com.quavatro.ingkee.network.quality.track;

/** The "moni_network" event: a batch of network log entries as JSON and the times it spans. */
public class TrackMoniNetwork {
    public String start_time;
    public String end_time;
    public String net_infos;
}
