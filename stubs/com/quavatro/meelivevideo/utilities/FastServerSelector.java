// Stand-in for the media SDK's fast server selector (pre-resolves stream hosts): nothing to resolve here.
package com.quavatro.meelivevideo.utilities;

public class FastServerSelector {
    private static final FastServerSelector INSTANCE = new FastServerSelector();

    public static FastServerSelector getInstance() { return INSTANCE; }
    public void preloadLiveStream(String[] urls) {}
}
