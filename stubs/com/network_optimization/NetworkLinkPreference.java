// Stand-in for the network optimiser (pings stream servers to pick the fastest): with no servers to ping it keeps the stream's own address.
package com.network_optimization;

public class NetworkLinkPreference {
    public static InkeLinkInfo getOptimalLinkResult(String url) { return new InkeLinkInfo(); }
    public static String rebuildStreamURL(String url, String ip, int port) { return ""; }
}
