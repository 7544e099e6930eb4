/*
 * Keeps one process-wide ZegoLiveRoom behind a lazily created singleton, and wraps SDK setup and
 * teardown.
 */
package com.quavatro.meelivevideo.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZegoSaber {

    public ZegoLiveRoom mZegoLiveRoom;
    public static volatile ZegoSaber mInstance = null;
    /**
     * Double-checked locking on a volatile field creates one instance even when several threads
     * call this at once.
     */
    public  static ZegoSaber getInstance(){
        if(mInstance == null){
            synchronized (ZegoSaber.class){
                if(mInstance == null){
                    mInstance = new ZegoSaber();
                }
            }
        }
        return mInstance;
    }

    public ZegoSaber(){
        mZegoLiveRoom = new ZegoLiveRoom();
    }

    public long mAppID = 0;
    public byte[] mSignKey = null;

    public ZegoLiveRoom getZegoLiveRoom(){
        return mZegoLiveRoom;
    }

    public void initSDK(){

        // 填写即构分配的 AppID
        mAppID = 0L;

        mSignKey = ZegoAppHelper.requestSignKey(mAppID);

        init(mAppID, mSignKey);

    }

    private void init(long appID, byte[] signKey) {
    }
    /**
     * Resets the global capture, filter and render settings before uninitializing the room.
     */
    public void releaseSDK() {
        ZegoLiveRoom.setTestEnv(false);

        //关闭外部渲染
         ZegoLiveRoom.enableExternalRender(false);


        //取消外部视频采集
        ZegoLiveRoom.setVideoCaptureFactory(null);


        //取消视频滤镜
        ZegoLiveRoom.setVideoFilterFactory(null);
        mZegoLiveRoom.unInitSDK();
    }
}
