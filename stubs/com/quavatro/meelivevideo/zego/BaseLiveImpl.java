// Stand-in for the media engine's live room base: the room calls its implementations answer.
package com.quavatro.meelivevideo.zego;

import android.content.Context;

public abstract class BaseLiveImpl {
    public abstract void doRealLogin(String streamID, String userID, int flag);
    public abstract void setVolume(String mStrID, int value);
    public abstract void startPlay(String strID);
    public abstract void stopPlay(String strID);
    public abstract void startPublish(String pubStreamID);
    public abstract void stopPublish();
    public abstract void acceptJoinLive(int code, String requestID, String streamID, String liveID);
    public abstract void cancelJoinLive(int code, String requestID, String streamID, String liveID);
    public abstract void stopLinkPlay();
    public abstract void requestJoinLive();
    public abstract void loginRoom(String strID, String pubStrID, int flag);
    public abstract void loginToLongTimeRoom(String strID, String role, int flag);
    public abstract void release();
    public abstract void initSDK(Context con, int bizType);
}
