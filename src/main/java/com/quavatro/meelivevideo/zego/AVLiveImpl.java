/*
 * Supplies a BaseLiveImpl in which every overridden operation has an empty body: SDK setup, room
 * login, play, publish, join-live handling, volume and release. Calls through this type change no
 * state and return nothing.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;

public class AVLiveImpl extends BaseLiveImpl{

    @Override
    public void doRealLogin(String streamID, String userID, int flag) {}


    @Override
    public void setVolume(String mStrID, int value) {

    }

    @Override
    public void startPlay(String strID) {

    }

    @Override
    public void stopPlay(String strID) {

    }

    @Override
    public void startPublish(String pubStreamID) {

    }

    @Override
    public void stopPublish() {

    }

    @Override
    public void acceptJoinLive(int code, String requestID, String streamID, String liveID) {

    }

    @Override
    public void cancelJoinLive(int code, String requestID, String streamID, String liveID) {

    }

    @Override
    public void stopLinkPlay() {

    }

    @Override
    public void requestJoinLive() {

    }

    @Override
    public void loginRoom(String strID, String pubStrID, int flag) {

    }

    @Override
    public void loginToLongTimeRoom(String strID, String role, int flag) {

    }

    @Override
    public void release(){

    }

    /**
     * Context and bizType are ignored, so no SDK instance is created here and release has nothing
     * to tear down.
     */
    @Override
    public void initSDK(Context con,int bizType) {

    }


}
