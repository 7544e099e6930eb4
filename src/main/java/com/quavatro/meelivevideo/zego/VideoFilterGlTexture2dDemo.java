/*
 * Replaces or beautifies each video frame on the GPU: a frame arrives in onProcessCallback as a GL
 * texture and leaves through mClient.onProcessCallback. In picture mode the frame is replaced by a
 * still picture cropped to the frame's aspect ratio, or by a second picture while the polled
 * capture sound level is above 10. Otherwise, when beauty is enabled and any parameter is nonzero,
 * the frame is rotated by textureRotate, run through mSenseTimeServer and mShaderMagic, and drawn
 * into a texture this class owns. Setters only store values and raise flags (isFirstRender,
 * mCurBeautyChanged, mCurFaceChanged), and the next frame acts on them. allocateAndStart must run
 * before frames that need readPixels, and stopAndDeAllocate frees the GL objects and the client.
 */
package com.quavatro.meelivevideo.zego;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.meishe.EGLHelper;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import gl.util.texture.GlTextureLoader;
import gl.util.texture.TextureDrawer;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sensetime.SenseTimeImpl;
import sensetime.glutils.GlUtil;
import sensetime.glutils.TextureRotate;

import effect.RenderCallbackProvider;
import effect.RenderParams;
import effect.FrameSource;
import effect.StRenderStateListener;

public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter {
    @Override
    public int supportBufferType() {
        return 32;
    }

    /**
     * This and the buffer and surface methods below do nothing and return 0 or null, so frames are
     * handled only in onProcessCallback.
     */
    @Override
    public int dequeueInputBuffer(int width, int height, int stride) {
        return 0;
    }

    @Override
    public void queueInputBuffer(int index, int width, int height, int stride, long timestamp) {

    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    /**
     * Four x,y pairs covering the whole clip space: top-right, top-left, bottom-right,
     * bottom-left.
     */
    public static final float[] VERTICES = {1f, 1f, -1f, 1f, 1f, -1f, -1f, -1f};
    /**
     * One texture coordinate pair per vertex above, mapping the quad onto the whole texture
     * without flipping.
     */
    public static final float[] TEXCOORD = {
            1f, 1f,
            0f, 1f,
            1f, 0f,
            0f, 0f};
    public ZegoVideoFilter.Client mClient = null;
    public int mTextureId = 0;
    public int mFrameBufferId = 0;
    /**
     * Identity 4x4 matrix, so the beauty output is drawn without any transform.
     */
    public float[] transformationMatrix = new float[]{1f, 0.0f, 0.0f, 0.0f, 0.0f, 1f, 0.0f, 0.0f, 0.0f, 0.0f, 1f, 0.0f, 0.0f, 0.0f, 0.0f, 1f};

    public ZegoLiveRoom mCurZegoLiveRoom = null;
    public int mWidth = 0;
    public int mHeight = 0;

    public boolean mIsSendPic = false;
    /**
     * -1 means no picture texture is loaded, and the same holds for sendHLPicTexId.
     */
    public int sendPicTexId = -1;
    public int sendHLPicTexId = -1;
    public String mSendPicPath;
    public String mSendHLPicPath;
    /**
     * Path last loaded into sendPicTexId. Resetting it to null in stopAndDeAllocate forces a
     * reload on the next picture frame.
     */
    public String mPreSendPicPath;
    public TextureDrawer mDrawer = null;
    public final float[] mTexMatrix = new float[16];
    public final float[] mTexHLMatrix = new float[16];
    /**
     * A single thread, so queued polling loops run one after another, never side by side.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    public float mCurAudioLevel = 0.0f;
    /**
     * Volatile because the polling thread reads it while stopAndDeAllocate clears it from the
     * caller's thread.
     */
    public volatile boolean needRefreshAudioLevel = false;
    public boolean isPublishAudioMute = false;

    /**
     * Stores the picture paths for the next frame and starts the sound-level polling loop if it is
     * not already running.
     */
    public void setSendPic(boolean isSend, String sendPicPath, String sendHLPicPath) {
        String msg = "VideoFilterGlTexture2dDemo setSendPic isSend=" + isSend;
        mSendPicPath = sendPicPath;
        mIsSendPic = isSend;
        mSendHLPicPath = sendHLPicPath;

        // Repeat calls skip starting another loop, and the running loop ends only when
        // stopAndDeAllocate clears the flag.
        if (!needRefreshAudioLevel) {
            needRefreshAudioLevel = true;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Refreshes mCurAudioLevel every 300 ms. While no room is set the loop keeps
                    // sleeping and the level keeps its last value.
                    while (needRefreshAudioLevel) {
                        if (mCurZegoLiveRoom != null) {
                            mCurAudioLevel = mCurZegoLiveRoom.getCaptureSoundLevel();
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void setIsPublishAudioMute(boolean isPublishAudioMute) {
        this.isPublishAudioMute = isPublishAudioMute;
    }

    public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom) {
        this.mCurZegoLiveRoom = zegoLiveRoom;
    }

    /**
     * Holds one framebuffer id, used only by readPixels to read a texture back. allocateAndStart,
     * releaseGL and readPixels touch it only under framebufferLock.
     */
    public int[] mFrameBuffers = null;

    public Object framebufferLock = new Object();

    /**
     * Resets the frame size and generates the readback framebuffer once. Like every GL call, this
     * needs a current GL context on the calling thread.
     */
    @Override
    public void allocateAndStart(ZegoVideoFilter.Client client) {
        this.mClient = client;
        mHeight = 0;
        mWidth = 0;

        synchronized (framebufferLock) {
            if (mFrameBuffers == null) {
                mFrameBuffers = new int[1];
                GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
                EGLHelper.checkGlError("glGenFramebuffers");
                String msg = "mFrameBuffers[0]=" + mFrameBuffers[0];
            }
        }
    }

    /**
     * Deletes the framebuffer only if it holds a positive id, then nulls the array so the next
     * allocateAndStart generates a fresh one.
     */
    public void releaseGL() {
        synchronized (framebufferLock) {
            if (mFrameBuffers != null && mFrameBuffers.length > 0 && mFrameBuffers[0] > 0) {
                GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
                EGLHelper.checkGlError("glDeleteFramebuffers2");
            }
            mFrameBuffers = null;
        }
    }

    /**
     * Stops the polling loop and deletes the output texture and framebuffer, the drawer and both
     * picture textures, then destroys the client.
     */
    @Override
    public void stopAndDeAllocate() {
        needRefreshAudioLevel = false;
        if (mTextureId != 0) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            mTextureId = 0;
        }
        if (mFrameBufferId != 0) {
            int[] frameBuffers = new int[1];
            frameBuffers[0] = mFrameBufferId;
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            mFrameBufferId = 0;
        }

        if (mDrawer != null) {
            mDrawer.release();
            mDrawer = null;
        }

        if (sendPicTexId != -1) {
            GlTextureLoader.deleteTexture(sendPicTexId);
            sendPicTexId = -1;
        }
        if (sendHLPicTexId != -1) {
            GlTextureLoader.deleteTexture(sendHLPicTexId);
            sendHLPicTexId = -1;
        }
        mClient.destroy();
        mClient = null;

        mPreSendPicPath = null;

        // Makes the next beauty frame rebuild the rotator, the engine setup, the readback buffer
        // and the drawer.
        isFirstRender = true;
    }

    /**
     * RGBA readback buffer holding 4 bytes per pixel, sized on the first beauty frame.
     */
    public ByteBuffer buffer;

    @Override
    public void onProcessCallback(int textureId, int width, int height, long timestamp) {

        if (mIsSendPic) {

            // The picture is loaded only when the path differs from the one last loaded, not on
            // every frame.
            if (mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
                mPreSendPicPath = mSendPicPath;
                if (mDrawer == null) {
                    mDrawer = new TextureDrawer(VERTICES, TEXCOORD, false);
                    mDrawer.setSize(width, height);
                }
                // picInfo: [0] texture id, [1] picture width, [2] picture height
                int[] picInfo = GlTextureLoader.loadTexture(null, mSendPicPath, null);
                if (picInfo != null) {
                    if (sendPicTexId != -1) {
                        GlTextureLoader.deleteTexture(sendPicTexId);
                    }
                    sendPicTexId = picInfo[0];
                    String msg = "pic w:" + picInfo[1] + " h:" + picInfo[2] + " tex w:" + width + " h:" + height;
                    Matrix.setIdentityM(mTexMatrix, 0);
                    Matrix.setIdentityM(mTexHLMatrix, 0);
                    // tmp is the picture width that would match the frame's aspect ratio. For a
                    // 720x1280 frame and a 1080x1080 picture, tmp = 720*1080/1280 = 607 (integer
                    // division), which is less than 1080, so the crop is horizontal.
                    int tmp = width * picInfo[2] / height;
                    if (tmp < picInfo[1]) {
                        // Continuing that example, scale_x = 607/1080 ≈ 0.562 and dis_x =
                        // (1080-607)/2/1080 ≈ 0.219, which samples the centred middle strip of the
                        // picture.
                        float scale_x = (float) tmp / (float) picInfo[1];
                        float dis_x = (float) (picInfo[1] - tmp) / 2.0f / (float) picInfo[1];
                        String msg2 = "disX:" + dis_x + " scaleX:" + scale_x;
                        // translateM multiplies on the right, so translating first keeps the offset
                        // in unscaled texture space. Swapping these two calls moves the crop.
                        Matrix.translateM(mTexMatrix, 0, dis_x, 0, 0);
                        Matrix.scaleM(mTexMatrix, 0, scale_x, 1f, 0);
                    } else if (tmp > picInfo[1]) {
                        float scale = (float) picInfo[1] / (float) tmp;
                        tmp = (int) ((float) picInfo[2] / scale);
                        float dis_y = (float) (tmp - picInfo[2]) / 2.0f / (float) tmp;
                        Matrix.translateM(mTexMatrix, 0, 0, dis_y, 0);
                        Matrix.scaleM(mTexMatrix, 0, 1f, scale, 0);
                    }
                }
                // The second picture is reloaded only when the main path changes. mTexHLMatrix
                // stays identity, so this picture is drawn uncropped. If loading fails, the old
                // texture id is kept.
                if (mSendHLPicPath != null) {
                    int[] hlPicInfo = GlTextureLoader.loadTexture(null, mSendHLPicPath, null);
                    if (hlPicInfo != null) {
                        if (sendHLPicTexId != -1) {
                            GlTextureLoader.deleteTexture(sendHLPicTexId);
                        }
                        sendHLPicTexId = hlPicInfo[0];
                    }
                }
            }
            // The drawer exists only once some picture path has been loaded. Until then the camera
            // texture passes through unchanged.
            if (mDrawer != null) {
                textureId = mDrawer.drawToTexture(sendPicTexId, mTexMatrix, 0, width, height, 0);
                // The second picture becomes the output only while audio publishing is unmuted,
                // the last polled level is above 10, and a second texture is loaded.
                if (mCurZegoLiveRoom != null && !isPublishAudioMute) {
                    if (mCurAudioLevel > 10) {
                        if (!mIsFourVideo || sendHLPicTexId != -1) {
                            if (sendHLPicTexId > 0) {
                                textureId = mDrawer.drawToTexture(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
                            }
                        }
                    }
                }
            }
        }else {
            // Runs on the first frame after start, after a camera switch and after a new effect
            // engine is set. It rebuilds everything that depends on size, facing or engine.
            if(isFirstRender){
                isFirstRender = false;
                // An initialized rotator is released so that the new size and facing take effect.
                if(textureRotate != null && textureRotate.isInit()){
                    textureRotate.release();
                    textureRotate = null;
                }
                if(textureRotate == null){
                    textureRotate = new TextureRotate();
                }
                // The front and back cameras differ only in the second init flag.
                if(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                    textureRotate.init(width, height, false, false, true);
                }else {
                    textureRotate.init(width, height, false, true, true);
                }
                initBeauty(width, height);
                if(buffer != null){
                    buffer = null;
                }
                // 4 bytes per pixel to match the RGBA data that glReadPixels writes. For example,
                // 720x1280 needs 3,686,400 bytes.
                buffer = ByteBuffer.allocate(width * height * 4);
                if(mDrawer == null){
                    mDrawer = new TextureDrawer(VERTICES, TEXCOORD, false);
                    mDrawer.setSize(width, height);
                }
                // Deleting the output texture and framebuffer makes the beauty path recreate them
                // at the new frame size.
                if(mTextureId != 0){
                    int[] texture = new int[1];
                    texture[0] = mTextureId;
                    GLES20.glDeleteTextures(1, texture, 0);
                    mTextureId = 0;
                }
                if(mFrameBufferId != 0){
                    int[] frameBuffers = new int[1];
                    frameBuffers[0] = mFrameBufferId;
                    GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
                    mFrameBufferId = 0;
                }
                boolean beautyIsInitOK = false;
                if(mSenseTimeServer != null && mSenseTimeServer.isInitialized()){
                    beautyIsInitOK = true;
                }
            }
            // Pushes any pending parameter changes before this frame is processed.
            setBeautyIntoSenseTime();
            // Beauty runs only when it is enabled and at least one of the six parameters is
            // nonzero. Otherwise the camera texture goes out untouched.
            if (mEnBeauty && (!mEnBeauty || (mCurSkin != 0.0f || mCurSmooth != 0f || mCurWhiten != 0f || mCurLargeEye != 0f || mCurShrinkFace != 0f || mCurShrinkJaw != 0f))) {
                if(mSenseTimeServer == null || !mSenseTimeServer.isInitialized()){
                    //滤镜未初始化成功
                }else {
                    int rotateTextureId = textureRotate.render(textureId, mOrientation);
                    int dealTextureId;
                    // Face-shape parameters go through the CPU path. The rotated frame is read
                    // back as RGBA and converted to YUV420 of width*height*3/2 bytes (1,382,400
                    // for 720x1280), and that is passed with the texture.
                    if (mCurLargeEye != 0f || mCurShrinkFace != 0f || mCurShrinkJaw != 0f) {
                        buffer.clear();
                        readPixels(rotateTextureId, buffer, width, height);
                        byte[] targets = new byte[buffer.capacity()];
                        // Rewinds the buffer to position 0 so that the whole frame is copied into
                        // targets.
                        buffer.clear();
                        buffer.get(targets, 0, targets.length);
                        byte[] yuv = new byte[width * height * 3 / 2];
                        YUVTools.ARGBToYUV420(targets, yuv, width, height);
                        dealTextureId = mSenseTimeServer.processYuv(yuv, rotateTextureId, false);
                        dealTextureId = mShaderMagic.processTexture(dealTextureId, false);
                    } else {
                        dealTextureId = mSenseTimeServer.processTexture(rotateTextureId);
                        dealTextureId = mShaderMagic.processTexture(dealTextureId, false);
                    }
                    // The output texture is created lazily at frame size on texture unit 1,
                    // together with its framebuffer. On later frames the existing framebuffer is
                    // bound so the clear below hits it.
                    if (mTextureId == 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        mTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                        GlUtil.checkGlError("glTexImage2D");
                        mFrameBufferId = GlUtil.generateFrameBuffer(mTextureId);
                        GlUtil.checkGlError("generateFrameBuffer");
                    } else {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
                        GlUtil.checkGlError("glBindFramebuffer");
                    }
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    if (mDrawer != null) {
                        textureId = mDrawer.drawToTexture(dealTextureId, transformationMatrix, 0, width, height, 0);
                        GlUtil.checkGlError("drawToTex");
                    }
                }
            }
        }

        // Leaves premultiplied-alpha blending enabled in the GL state that the client sees when it
        // receives the texture.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mClient.onProcessCallback(textureId, width, height, timestamp);
    }

    /**
     * Attaches the texture to the shared framebuffer, reads width*height RGBA pixels into buffer,
     * then detaches it and binds framebuffer 0 so later draws go to the default target. Requires
     * that allocateAndStart has generated mFrameBuffers.
     */
    private void readPixels(int textureId, ByteBuffer buffer, int width, int height) {
        synchronized (framebufferLock) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            EGLHelper.checkGlError("glBindFramebuffer");
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
            EGLHelper.checkGlError("glFramebufferTexture2D");
            //输入textureid返回的是rgba格式的buffer
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            EGLHelper.checkGlError("glReadPixels");
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            EGLHelper.checkGlError("glFramebufferTexture2D0");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            EGLHelper.checkGlError("glBindFramebuffer0");
        }
    }

    public int mOrientation;
    public boolean isFirstRender = true;
    /**
     * Passed to RenderParams and decides isNotNv21 in initBeauty.
     */
    public int mFormat = ImageFormat.YV12;
    public int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int mScreenWidth;
    public int mScreenHeight;
    public RenderCallbackProvider mSenseTimeServer;
    public TextureRotate textureRotate;
    public SenseTimeImpl mSenseTime;
    public FrameSource mShaderMagic = new FrameSource();

    /**
     * The stored values are read only when the next first-frame rebuild runs initBeauty. Unlike
     * switchFacing, this setter does not trigger that rebuild.
     */
    public void setCaptureParams(int screenWidth, int screenHeight, int format, int facing, int orientation) {
        String msg = "setCaptureParams:screenWidth="+screenWidth+",screenHeight="+screenHeight+",format="+format+",facing="+facing+",orientation="+orientation;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mFacing = facing;
        mOrientation = orientation;
    }

    public void setFourVideo(boolean isFour) {
        String msg = "setFourVideo isFour=" + isFour;
        mIsFourVideo = isFour;
    }

    /**
     * The new values reach the engine on the next frame through setBeautyIntoSenseTime.
     */
    public void setFaceParams(float largeEye, float shrinkFace, float shrinkJaw){
        String msg = "setFaceParams:largeEye"+largeEye+",ShrinkFace="+shrinkFace+",ShrinkJaw="+shrinkJaw;
        mCurLargeEye = largeEye;
        mCurShrinkFace = shrinkFace;
        mCurShrinkJaw = shrinkJaw;
        mCurFaceChanged = true;
    }

    public void setBeautyParams(float skin, float smooth, float whiten){
        String msg = "setBeautyParams:skin"+skin+",smooth="+smooth+",whiten=" + whiten;
        mCurSkin = skin;
        mCurSmooth = smooth;
        mCurWhiten = whiten;
        mCurBeautyChanged = true;
    }
    /**
     * Forces the next frame to re-create the rotator and reinitialize the engine for the new
     * camera.
     */
    public void switchFacing(int facing, int orientation) {
        String msg = "switchFacing:facing="+facing+",orientation="+orientation;
        mFacing = facing;
        mOrientation = orientation;
        isFirstRender = true;
    }


    /**
     * Returns false without touching anything when no engine is set. Otherwise it fetches the
     * render callback if needed, configures it and mShaderMagic for this frame size, orientation
     * and screen, and initializes it.
     */
    private boolean initBeauty(int width, int height){
        String msg = "initBeauty:width="+width+",height="+height;

        if(mSenseTime == null){
            return false;
        }
        if(mSenseTimeServer == null){
            //取滤镜服务
            mSenseTimeServer = mSenseTime.getRenderCallback();
        }
        RenderParams params = new RenderParams(width, height, mFormat, mOrientation, mScreenWidth, mScreenHeight);
        // Every facing value other than back counts as front.
        params.isFrontCamera = mFacing != Camera.CameraInfo.CAMERA_FACING_BACK;
        if(mSenseTime != null){
            mSenseTime.setFrameSource(mShaderMagic);
        }
        // This is true with the default YV12 format.
        boolean isNotNv21 = mFormat != ImageFormat.NV21;
        mShaderMagic.setSize(isNotNv21, width, height, mScreenWidth, mScreenHeight);
        mShaderMagic.setOrientation(mOrientation, false);

        if(mSenseTimeServer != null){
            mSenseTimeServer.setRenderListener(mSTRenderCallback);
            mSenseTimeServer.setRenderParams(params);
            mSenseTimeServer.setExtraRenderParams(null);
            mSenseTimeServer.setEnabled(true);
        }
        // Engine init runs only above API level 18. On older devices isBeautyInitOk keeps its
        // previous value.
        if(Build.VERSION.SDK_INT > 18 && mSenseTimeServer != null){
            mSenseTimeServer.init(null);
            isBeautyInitOk = mSenseTimeServer.isInitialized();
            msg = "isBeautyInitOk="+isBeautyInitOk;
        }
        mSenseTime.getEffectController();
        return true;

    }

    public StRenderStateListener mSTRenderCallback = new StRenderStateListener() {
        @Override
        public void onStRenderOpened() {
        }

        @Override
        public void onStRenderClosed() {
        }
    };

    public float mCurSkin = 0f;
    public float mCurSmooth = 0f;
    public float mCurWhiten = 0f;
    public float mCurLargeEye = 0f;
    public float mCurShrinkFace = 0f;
    public float mCurShrinkJaw = 0f;
    public boolean isBeautyInitOk;
    public boolean mEnBeauty = false;

    public boolean mCurBeautyChanged = false;
    public boolean mCurFaceChanged = false;
    /**
     * Sends skin, smooth and whiten as indices 0 to 2, and the face-shape values as indices 3 to
     * 5. While beauty is disabled it sends 0, so disabling clears the effects. Each flag is
     * cleared only when an effect controller exists, so changes wait until one is available.
     */
    private void setBeautyIntoSenseTime(){
        if(mCurBeautyChanged && mSenseTime != null && mSenseTime.getEffectController() != null){
            mCurBeautyChanged = false;
            mSenseTime.getEffectController().setBeautyParam(0, mEnBeauty ? mCurSkin : 0);
            mSenseTime.getEffectController().setBeautyParam(1, mEnBeauty ? mCurSmooth : 0);
            mSenseTime.getEffectController().setBeautyParam(2, mEnBeauty ? mCurWhiten : 0);
        }
        if(mCurFaceChanged && mSenseTime != null && mSenseTime.getEffectController() != null){
            mCurFaceChanged = false;
            String msg = "setFaceParams:mCurLargeEye="+mCurLargeEye+",mCurShrinkFace="+mCurShrinkFace+",mCurShrinkJaw=" + mCurShrinkJaw;

            //大眼
            mSenseTime.getEffectController().setBeautyParam(3, mEnBeauty ? mCurLargeEye : 0);
            //瘦脸
            mSenseTime.getEffectController().setBeautyParam(4, mEnBeauty ? mCurShrinkFace : 0);
            //下巴
            mSenseTime.getEffectController().setBeautyParam(5, mEnBeauty ? mCurShrinkJaw : 0);
        }

    }

    public boolean mIsFourVideo = false;

    public SenseTimeImpl getmSenseTime() {
        return mSenseTime;
    }

    /**
     * Swapping the engine forces a first-frame rebuild so that initBeauty wires the new engine on
     * the next frame.
     */
    public void setmSenseTime(SenseTimeImpl mSenseTime) {
        isFirstRender = true;
        this.mSenseTime = mSenseTime;
        if(mSenseTime != null) {
            mSenseTimeServer = mSenseTime.getRenderCallback();
        }
    }

    /**
     * Marks both parameter groups dirty so that the values, or zeros when disabling, are sent
     * again on the next frame.
     */
    public void enableBeauty(boolean enBeauty){
        mEnBeauty = enBeauty;
        mCurBeautyChanged = true;
        mCurFaceChanged = true;
    }

}
