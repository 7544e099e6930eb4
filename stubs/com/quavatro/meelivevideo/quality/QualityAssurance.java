// Stand-in for the media engine's sender quality reporter: it takes the reports and sends nothing.
package com.quavatro.meelivevideo.quality;

public class QualityAssurance {
    public static void changeLogType(int type) {}
}
