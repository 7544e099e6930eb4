/*
 * Collects network log entries in one shared instance and reports them in batches as a tracking
 * event. The first entry of a batch records a start time. Once the list holds mLimit entries, it
 * is turned into JSON, given an end time, sent as a "moni_network" event under "quality", and
 * cleared, so the next entry starts a new batch.
 */
package com.quavatro.ingkee.network.quality.track;

import com.quavatro.ingkee.tracker.Trackers;

import app.common.lib.json.JsonUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkLogManager {
    public static final NetworkLogManager sInstance = new NetworkLogManager();
    public CopyOnWriteArrayList<NetworkLogModel> networkLogList = new CopyOnWriteArrayList<>();
    public TrackMoniNetwork trackMoniNetwork = new TrackMoniNetwork();
    public static final int mLimit = 30;
    public static NetworkLogManager getInstance() {
        return sInstance;
    }

    public CopyOnWriteArrayList<NetworkLogModel> getNetworkLogList() {
        return networkLogList;
    }

    /**
     * Synchronized so that the size checks, the send and the clear all act on one batch. With
     * mLimit at 30, the 1st add sets start_time and the 30th add sends all 30 entries; the list is
     * cleared even when no tracker config exists and nothing is sent.
     */
    public synchronized void addNetworkLogModel( NetworkLogModel networkLogModel){
        networkLogList.add(networkLogModel);
        if (networkLogList.size() <= 1){
            trackMoniNetwork.start_time = String.valueOf(System.currentTimeMillis());
        } else if (networkLogList.size() >= mLimit) {
            CopyOnWriteArrayList<NetworkLogModel> list = NetworkLogManager.getInstance().getNetworkLogList();
            if (list != null) {
                trackMoniNetwork.net_infos = JsonUtils.toJson(list);

                trackMoniNetwork.end_time = String.valueOf(System.currentTimeMillis());
                if (Trackers.getInstance().getTrackerConfig() != null){
                    Trackers.getInstance().sendTrackData(trackMoniNetwork,"moni_network","quality");

                }
            }
            networkLogList.clear();
        }
    }

}
