// Stand-in for the media SDK's Zego factory: the Zego link player plays its streams through the engine's room (ZegoSaber's ZegoLiveRoom stand-in).
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZegoFactory {
    private static final IZegoSaber LINK = new IZegoSaber() {
        private ZegoLiveRoom room() {
            return ZegoSaber.getInstance().getZegoLiveRoom();
        }

        @Override public void initSDK(Context context, int linkPath) { ZegoSaber.getInstance().initSDK(); }
        @Override public void loginRoom(String roomId, String streamId, int role) {}
        @Override public void logoutRoom() {}
        @Override public void startPlay(String streamId) { room().startPlayingStream(streamId, null); }
        @Override public void stopPlay(String streamId) { room().stopPlayingStream(streamId); }
        @Override public boolean isPlayingStream(String streamId) { return room().isPlayingStream(streamId); }
        @Override public int getSoundLevelOfStream(String streamId) { return (int) room().getSoundLevelOfStream(streamId); }
        @Override public void setVolume(String streamId, int volume) {}
        @Override public void setMeetStream(boolean meet) {}
        @Override public void setOriginUrl(String url) {}
        @Override public void setAlScale(float scale) {}
        @Override public void setIsFastPull(boolean fast) {}
        @Override public void setPlayViewFor(Surface surface, String linkType, String streamId) {}
        @Override public void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId) {}
        @Override public String getUID() { return ""; }
    };

    public static IZegoSaber getZegoWrapper(int linkType) {
        return LINK;
    }
}
