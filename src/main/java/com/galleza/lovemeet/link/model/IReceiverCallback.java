package com.galleza.lovemeet.link.model;

import org.json.JSONObject;

/** What a {@link PortReceiver} hands the long connection's messages to. */
public interface IReceiverCallback {
    String getLive();

    void onMessageArrival(String live, String event, String type, JSONObject message);
}
