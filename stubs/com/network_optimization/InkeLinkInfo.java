// Stand-in for the network optimiser's answer: the best server it found for a stream (none here).
package com.network_optimization;

public class InkeLinkInfo {
    public int optimalLevel = 0;
    public String optimalIp = "";
    public int optimalPort = 0;
    public String pingDebugInfo = "";
}
