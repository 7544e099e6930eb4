// Stand-in for ijkplayer's codec ranking: a device codec with the rank the player compares.
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

public class IjkMediaCodecInfo {
    public static final int RANK_ACCEPTABLE = 500;

    public MediaCodecInfo mCodecInfo;
    public int mRank = 0;

    /** Every codec of the type is ranked acceptable here. */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) return null;
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = RANK_ACCEPTABLE;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
    }
}
