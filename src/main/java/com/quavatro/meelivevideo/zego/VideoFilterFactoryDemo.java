/*
 * Builds the video filter the Zego SDK applies to captured frames, and holds capture, beauty,
 * face, picture and room settings for it. Callers may set values before or after the SDK asks for
 * a filter. create() builds a VideoFilterGlTexture2dDemo and replays the stored values. Each
 * setter either forwards to the live filter in mFilter or stores the value for the next create().
 * destroy() clears mFilter, so later setters go back to storing.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

import sensetime.SenseTimeImpl;

public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {
    public int mode = 1;
    public VideoFilterGlTexture2dDemo mFilter = null;
    public ZegoLiveRoom stroreZegoRoom;

    public boolean isAudioMute = false;
    public boolean isSendPic = false;
    public String picPath = null;
    public String picPathHL = null;

    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    public int mFormat = 0;
    public int mFacing = 0;
    public int mOrientation = 0;
    public SenseTimeImpl mSenseTime = null;
    public boolean mEnBeauty = false;
    public float mSkin = 0;
    public float mSmooth = 0;
    public float mWhiten = 0;
    public float mLargeEye = 0;
    public float mShrinkFace = 0;
    public float mShrinkJaw = 0;
    public boolean isFourVideo = false;
    /**
     * Held by the capture, SenseTime, beauty and face setters while they choose between forwarding
     * to mFilter and storing a pending value.
     */
    public Object lock = new Object();

    @Override
    public ZegoVideoFilter create() {
        mFilter = new VideoFilterGlTexture2dDemo();
        // Applied here outside the lock; the locked block below applies the same values again when
        // a non-zero width is stored.
        mFilter.setCaptureParams(mScreenWidth,mScreenHeight,mFormat,mFacing,mOrientation);
        if (stroreZegoRoom != null)
            mFilter.setZegoLiveRoom(stroreZegoRoom);

        mFilter.setIsPublishAudioMute(isAudioMute);
        // While picture sending is on, preview mirroring is also turned off on the stored room, if
        // one is set.
        if (isSendPic) {
            mFilter.setSendPic(isSendPic, picPath, picPathHL);
            if (stroreZegoRoom != null)
                stroreZegoRoom.enablePreviewMirror(false);
        }
        synchronized (lock) {
            mFilter.enableBeauty(mEnBeauty);
            mFilter.setFourVideo(isFourVideo);
            if (mScreenWidth != 0) {
                mFilter.setCaptureParams(mScreenWidth, mScreenHeight, mFormat, mFacing, mOrientation);
            }
            if (mSenseTime != null) {
                mFilter.setmSenseTime(mSenseTime);
            }
            // All-zero settings are skipped and the filter keeps its own values. A single non-zero
            // value, such as whiten 0.5, sends all three, including the zeros.
            if (mSkin != 0 || mSmooth != 0 || mWhiten != 0) {
                mFilter.setBeautyParams(mSkin, mSmooth, mWhiten);
            }
            if (mLargeEye != 0 || mShrinkFace != 0 || mShrinkJaw != 0){
                mFilter.setFaceParams(mLargeEye, mShrinkFace, mShrinkJaw);
            }
        }
        return mFilter;
    }

    /**
     * Values are stored only while no filter exists; otherwise they go to the filter alone. A
     * filter from a later create() therefore gets the older stored values.
     */
    public void setCaptureParams(int screenWidth, int screenHeight, int format, int facing, int oritation) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setCaptureParams(screenWidth, screenHeight, format, facing, oritation);
            } else {
                mScreenWidth = screenWidth;
                mScreenHeight = screenHeight;
                mFormat = format;
                mFacing = facing;
                mOrientation = oritation;
            }
        }
    }

    public void setZegoLiveRoom(ZegoLiveRoom zegoRoom) {
        stroreZegoRoom = zegoRoom;
        if (mFilter != null)
            mFilter.setZegoLiveRoom(stroreZegoRoom);
    }

    public void setAudioMute(boolean ismute) {
        isAudioMute = ismute;
        if (mFilter != null) mFilter.setIsPublishAudioMute(isAudioMute);
    }

    /**
     * Facing and orientation are stored even when a filter exists; with no filter the call is only
     * logged.
     */
    public void switchFacing(int nFacing, int nOrientaiton ) {
        mFacing = nFacing;
        mOrientation = nOrientaiton;
        if (mFilter == null) {
            ZegoLog.e("abc,switchFacing mFilter is null!");
        } else {
            mFilter.switchFacing(nFacing,nOrientaiton);
        }
    }

    public void setSendPicture(boolean isSend ,String path,String pathHighLight) {
        isSendPic = isSend;
        picPath = path;
        picPathHL = pathHighLight;
        if (mFilter != null) mFilter.setSendPic(isSend, picPath, picPathHL);
    }

    public void setSenseTime(SenseTimeImpl senseTimeImpl) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setmSenseTime(senseTimeImpl);
            } else {
                mSenseTime = senseTimeImpl;
            }
        }
    }

    /**
     * Returns the stored value only while a filter exists, and null otherwise. Since setSenseTime
     * stores only when no filter exists, this is the value given before create().
     */
    public SenseTimeImpl getSenseTime() {
        synchronized (lock) {
            if (mFilter != null) {
                return mSenseTime;
            } else {
                return null;
            }
        }
    }

    public void enableBeauty(boolean nbeauty) {
        synchronized (lock) {
            mEnBeauty = nbeauty;
            if (mFilter != null) {
                mFilter.enableBeauty(mEnBeauty);
            }
        }
    }

    public void setBeautyParams(float ncurSkinColorProgress, float ncurSmooth, float ncurWhiten) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setBeautyParams(ncurSkinColorProgress, ncurSmooth, ncurWhiten);
            } else {
                mSkin = ncurSkinColorProgress;
                mSmooth = ncurSmooth;
                mWhiten = ncurWhiten;
            }
        }
    }

    public void setFaceParams(float ncurLEyeProgress, float ncurFaceProgress, float ncurJawProgress) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setFaceParams(ncurLEyeProgress, ncurFaceProgress, ncurJawProgress);
            } else {
                mLargeEye = ncurLEyeProgress;
                mShrinkFace = ncurFaceProgress;
                mShrinkJaw = ncurJawProgress;
            }
        }
    }

    /**
     * Takes no lock, and stores only when no filter exists.
     */
    public void setFourVideo(boolean isFour) {
        if (mFilter != null) {
            mFilter.setFourVideo(isFour);
        } else {
            isFourVideo = isFour;
        }
    }

    /**
     * Does nothing before create() or after destroy().
     */
    public void releaseGL(){
        if (mFilter != null) {
            mFilter.releaseGL();
        }
    }

    /**
     * The passed filter is not used. Clearing mFilter makes setters store values again for the
     * next create().
     */
    @Override
    public void destroy(ZegoVideoFilter filter) {
        mFilter = null;
    }
}
