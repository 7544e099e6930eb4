// Stand-in for the media engine's sender quality reporter: it takes the reports and sends nothing.
package com.quavatro.meelivevideo.quality;

public class QualityAssurance {
    public static void changeLogType(int type) {}
    public static void setCustomNetWorkStatus(int status, int type, long startTime, long endTime) {}
    public static void addCustomNetWorkParam(long a, long b, long c, long d) {}
    public static void submitNetWorkStatus() {}
    public static void cleanCustomNetWorkparam() {}
}
