// Stand-in for the media SDK's playback quality reporter: it takes the player's reports and sends nothing.
package com.quavatro.meelivevideo.quality;

public class QualityAssurancePoly {
    public void changeLogType(int type) {}
    public void resetData() {}
    public void submitInitStreamLog() {}
    public void setCustomJsonString(String json) {}
    public void setStartTimeNode() {}
    public void setStreamURL(boolean push, String url, String realUrl, String serverIp, boolean fast) {}
    public void setServerIP(String ip) {}
    public void setCdnCacheInfo(long minCache, long prevTime, long prevValue, long lastTime, long lastValue, long count) {}
    public void setConnectionFinish() {}
    public void setContinue() {}
    public void setInteruption() {}
    public void setVideoContinue() {}
    public void setVideoInteruption() {}
    public void setVideoSize(int width, int height) {}
    public void setKronosPlayInfo(Object... info) {}
    public void setNetworkBitrate(int bitrate) {}
    public void setStreamBitrate(int bitrate, int cached) {}
    public void setVideoBitrate(int bitrate) {}
    public void setPlayerOpenDetailTimeInfo(String detail) {}
    public void setPowerInfoBuffTime(long time) {}
    public void setPowerInfoDiffTime(long time) {}
    public void submitExceptionInfo() {}
    public void submitNormalInfo() {}
    public void submitPlayerOpenInfo() {}
    public void setShortVideoDownloadInfo(String ip, String speed, String size, String vid, String url) {}
    public void setShortVideoPlayInfo(String bitrate, String duration) {}
    public void setShortVideoPlayCacheDuration(String time) {}
    public void submitShortVideoInfo() {}
    public String getMediaSdkPushInfo() { return ""; }
}
