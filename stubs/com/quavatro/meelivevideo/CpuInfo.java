// Stand-in for the media SDK's CPU description, read for its device report.
package com.quavatro.meelivevideo;

public class CpuInfo {
    private static final CpuInfo INSTANCE = new CpuInfo();

    public static CpuInfo getInstance() { return INSTANCE; }
    public String getInfomation() { return System.getProperty("os.arch", ""); }
    public boolean isSupportNEON() { return System.getProperty("os.arch", "").startsWith("aarch64"); }
}
