// Stand-in for the media SDK's Zego player interface (the calls the app's player makes on a Zego link).
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

public interface IZegoSaber {
    void initSDK(Context context, int linkPath);
    void loginRoom(String roomId, String streamId, int role);
    void logoutRoom();
    void startPlay(String streamId);
    void stopPlay(String streamId);
    boolean isPlayingStream(String streamId);
    int getSoundLevelOfStream(String streamId);
    void setVolume(String streamId, int volume);
    void setMeetStream(boolean meet);
    void setOriginUrl(String url);
    void setAlScale(float scale);
    void setIsFastPull(boolean fast);
    void setPlayViewFor(Surface surface, String linkType, String streamId);
    void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId);
    String getUID();
}
