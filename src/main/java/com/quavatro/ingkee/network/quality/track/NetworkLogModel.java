package com.quavatro.ingkee.network.quality.track;

/**
 * One request's network log entry, batched by {@link NetworkLogManager}; its fields are those
 * the entry's maker fills in.
 */
public class NetworkLogModel {
}
