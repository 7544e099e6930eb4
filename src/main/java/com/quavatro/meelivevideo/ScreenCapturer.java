/*
 * Mirrors the screen through a MediaProjection virtual display into a SurfaceTexture, then redraws
 * each frame on a GL worker thread, optionally with a watermark quad on top. startCapture sets
 * mIsRecording and runs the single DrawTask on a shared cached pool. Its onStart builds the GL
 * objects, texture, matrices and virtual display, then queues mDrawTask, which queues itself again
 * after every frame while mIsRecording holds. In hard-surface mode frames are drawn into the
 * H264Encoder's input surface; otherwise they are drawn offscreen, read back as RGBA into gpuData
 * and passed to VideoSender.previewFrame. stopCapture clears the flag, wakes the waiting task and
 * blocks until onStop has nulled gpuData.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import j.u.a.EglCore;
import j.u.a.GlDrawer;
import j.u.a.GlThread;
import j.u.a.TextureLoader;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer {
    public MediaProjection mMediaProjection;
    /**
     * Capture size in pixels. It sets the virtual display, the SurfaceTexture buffer, the readback
     * rectangle and the gpuData and PBO size of width*height*4 bytes, so 720x1280 gives 3,686,400
     * bytes.
     */
    public int mWidth, mHeight;

    public String mWMPath;		// 水印图片
    public float mWMX, mWMY;	// 水印坐标，(如 mWMX=0.5, mWMY=0.5,( 即从屏幕中心)
    public float mTexWtrans, mTexHtrans; 		//纹理变换坐标
    public float mTexWscale, mTexHscale;	//纹理变换比例
    public Bitmap mWmBmp;

    public boolean useHardSurface = false;

    /**
     * The four corners of clip space as x/y pairs. TEXCOORD_ST gives v=0 to the top vertices (y=1)
     * while TEXCOORD_HD gives them v=1, so the offscreen path draws an image mirrored vertically
     * relative to the encoder path.
     */
    public final static float VERTICES[] = { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f };
    public final static float TEXCOORD_HD[] = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
    public final static float TEXCOORD_ST[] = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };

    public final DrawTask mScreenCaptureTask;
    public static ExecutorService mThreadPool;
    static {
        // Static, so every capturer shares it; threads are named ScreenCapturer0, ScreenCapturer1
        // and so on from the factory's counter.
        mThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {

            public AtomicInteger atomic = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ScreenCapturer" + atomic.getAndIncrement());

            }
        });
    }

    public ScreenCapturer() {
        mScreenCaptureTask = new DrawTask(null, 0);
    }

    /**
     * 设置录屏参数
     * @param mp MediaProjection实例，可通过录屏请求返回的resultCode和date得来
     * @param width 录屏宽
     * @param height 录屏高
     * @param watermarkPath 水印图片路径(优先加载此路径下的水印图片)
     * @param wmBmp 水印图片
     * @param wmX 水印X坐标系比例
     * @param wmY 水印Y坐标系比例
     * @param wmWidth 水印宽
     * @param wmHeight 水印高
     * @param texW 纹理宽
     * @param texH 纹理高
     */
    public void initScreenCapturer(MediaProjection mp, int width, int height, String watermarkPath, Bitmap wmBmp, float wmX, float wmY, float wmWidth, float wmHeight, float texW, float texH) {
        mMediaProjection = mp;
        mWidth = width;
        mHeight = height;
        mWMPath = watermarkPath;
        mWMX = wmX;
        mWMY = wmY;

        // Each scale is the reciprocal of the texture size, and each translation reduces to
        // 1-texW-wmWidth and texH-1+wmHeight. With texW=texH=1 and wmWidth=wmHeight=0, both
        // translations are 0 and both scales are 1. wmWidth and wmHeight only shift this screen
        // quad, not the watermark, and a texW or texH of 0 gives an infinite scale.
        mTexWscale = 1/texW;
        mTexHscale = 1/texH;
        mTexWtrans = 1-1/mTexWscale-wmWidth;
        mTexHtrans = -(1-1/mTexHscale)+wmHeight;

        mWmBmp = wmBmp;
    }
    /**
     * Read only in onStart as intervals = (long)(1000f/fps), so 15 gives a 66 ms wait per frame;
     * set it before startCapture.
     */
    public int fps=15;

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    public void setFreezeTimeout(long timeout)
    {
        mSCFreezeTimeout = timeout;
    }

    public void setShowWaterMark(boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    /**
     * Read in onStart to choose the texcoords and whether to build an offscreen surface, and read
     * on every frame to choose the draw branch, so set it before startCapture.
     */
    public void setUseHardSurface(boolean useHardSurface) {
        this.useHardSurface = useHardSurface;
    }

    public void setVideoSender(VideoSender videoSender) {
        mVideoSender = videoSender;
    }

    public void startCapture() {
        // The flag is set before submitting, so the first run of mDrawTask sees it true.
        mIsRecording = true;
        mThreadPool.execute(mScreenCaptureTask);
    }

    public void stopCapture() {
        // Changing the flag and calling notifyAll under mSync wakes a mDrawTask blocked in
        // mSync.wait(intervals) now, not after the interval, and it then takes the releaseSelf
        // branch.
        synchronized (mSync) {
            mIsRecording = false;
            mSync.notifyAll();
        }
        boolean interrupted = false;
        // gpuData is allocated in onStart and nulled as the last step of onStop, so this polls
        // every 5 ms until the GL thread has released its resources; if onStart never ran, the
        // loop exits at once. Interrupts don't end the wait, and the interrupt flag is restored
        // afterward.
        while (gpuData != null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    public final Object mSync = new Object();
    public boolean mIsRecording = false;
    public boolean showWaterMark = false;

    public VideoEvent.EventListener mEventListener;

    public VideoSender mVideoSender = null;
    public H264Encoder mH264Encoder = null;
    /**
     * Volatile because the GL thread allocates, fills and nulls it while stopCapture polls it from
     * the caller's thread.
     */
    public volatile byte[] gpuData = null;

    public boolean requestDraw;
    public Handler mHandler = null;

    public long mSCFreezeTimeout = 15000;  //SC停顿不刷帧时间，ms
    public final VirtualDisplay.Callback mCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStopped() {
            // 601 is also what the draw loop sends through VideoSender when screen frames stop
            // arriving.
            if(mEventListener!=null)
                mEventListener.onVideoEvent(601);
        }
    };

    public final MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
        }
    };

    public final class DrawTask extends GlThread {
        /**
         * A nonzero value from VideoEffect.glLoadGlesV3 selects PBO readback in the draw loop; 0
         * falls back to glReadPixels into gpuDataBuf.
         */
        public int glHandle;//是否支持PBO

    	public DrawTask(final EglCore.SharedContext shared_context, final int flags) {
            super(shared_context, flags);
        }

        private boolean LoadGlesV3()
        {
            glHandle = VideoEffect.glLoadGlesV3();

            return glHandle != 0;
        }

        public int pboId[] = new int[1];
        public int pboSize;
        /**
         * Allocates one GL_PIXEL_PACK_BUFFER of size bytes for readback and unbinds it afterward,
         * so other pixel reads go to client memory unless readPbo binds it again.
         */
        private void initPbo(int size)
        {
            pboSize = size;
            {
                // create 1 PBO

                GLES30.glGenBuffers(1, pboId, 0);

                // create PBO
                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
                VideoEffect.glBufferDataPBO(glHandle, GLES30.GL_PIXEL_PACK_BUFFER, pboSize, 0, GLES30.GL_DYNAMIC_READ);

                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            }
        }

        /**
         * While the PBO is bound, the read's last argument 0 is an offset into the PBO, not a
         * client pointer. The buffer is then mapped read-only and its pboSize bytes are copied
         * into gpuData, which has the same length. It is unmapped before unbinding, because a
         * mapped buffer can't be used by later GL reads.
         */
        private void readPbo()
        {
            //读取数据
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
            VideoEffect.glReadPixelsPBO(glHandle, 0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0);
            ByteBuffer buf = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pboSize, GLES30.GL_MAP_READ_BIT);
            buf.rewind();
            buf.get(gpuData);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }

        public EglCore eglBase;
        public EglCore.WindowSurface captureSurface;
        public GlDrawer mDrawer;
        public int mTexId;
        public int mbTexId = -1;

        public VirtualDisplay display;
        public SurfaceTexture mSourceTexture;
        public Surface mSourceSurface;

        public EglCore.WindowSurface mEncoderSurface = null;

        public boolean needChangeEncodeSurface = false;    //是否需要更新编码纹理

        public final float[] mTexMVPMatrix = new float[16];
        public final float[] mTexMatrix = new float[16];
        public final float[] mbTexMatrix = new float[16];    //水印纹理变换矩阵

        public long intervals;
        public ByteBuffer gpuDataBuf;

        public long lastOKTime = 0;//last update sc frame time

        /**
         * SurfaceTexture may run this on an arbitrary thread because no handler is given;
         * lastOKTime is also set in onStart and after each freeze event.
         */
        public final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(final SurfaceTexture st) {
                lastOKTime = System.currentTimeMillis();
            }
        };

        /**
         * One frame per run: wait up to intervals ms on mSync, latch the newest screen image,
         * draw, read back or hand off, then queue itself again. Once mIsRecording is false, it
         * calls releaseSelf instead of requeueing.
         */
        public final Runnable mDrawTask = new Runnable() {
            @Override
            public void run() {
                synchronized (mSync) {
                    final boolean requested = requestDraw;
                    if (!requestDraw) {
                        try {
                            // Only stopCapture's notifyAll ends this wait early; an interrupt
                            // returns without requeueing, which ends the loop.
                            mSync.wait(intervals);
                            final boolean request2 = requestDraw;
                            requestDraw = false;
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }

                if (mIsRecording) {
                    // request update texture
                    mSourceTexture.updateTexImage();
                    // get texture matrix
                    mSourceTexture.getTransformMatrix(mTexMatrix);

                    requestDraw = false;
                    long curTime = System.currentTimeMillis();
                    // With no frame callback for over mSCFreezeTimeout ms (15000 by default),
                    // event 601 is sent. lastOKTime is reset so that a static screen repeats the
                    // event about once per timeout: from 0, at 15001 ms, then after 30001 ms.
                    if((curTime-lastOKTime)>mSCFreezeTimeout)
                    {
                        String strTmp= "sc frame update stoped timeout:"+(curTime-lastOKTime);
                        lastOKTime = curTime;
                        if(mVideoSender!=null)
                            mVideoSender.sendEvent(601);
                    }
                    // draw to capturing surface
                    if (useHardSurface) {
                        //demo 使用硬编码预览
                        if (needChangeEncodeSurface) {
                            //创建新的编码Surface
                            if (mEncoderSurface != null)
                                mEncoderSurface.release();
                            mEncoderSurface = getEgl().createSurface(mH264Encoder.curEncoderSurface);
                            needChangeEncodeSurface = false;
                            SDKToolkit.sdkLogString(Log.WARN, "mEncoderSurface change:" + String.valueOf(mEncoderSurface));
                        }

                        if (mEncoderSurface != null) {
                            mEncoderSurface.makeCurrent();
                            if (showWaterMark)
                                mDrawer.draw(mTexId,mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix,0);
                            else
                                mDrawer.draw(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                            mEncoderSurface.swapBuffers();
                        }
                        //获取编码创建后的Surface
                        else if (mH264Encoder != null && mEncoderSurface == null) {
                            SDKToolkit.sdkLogString(Log.WARN, "sr get mEncoderSurface OK");
                            mH264Encoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {
                                @Override
                                public void onEncodeSurfaceChanged() {
                                    needChangeEncodeSurface = true;
                                }
                            });

                            mEncoderSurface = getEgl().createSurface(mH264Encoder.curEncoderSurface);
                        }

                        //原始数据回调到demo显示预览
                        if(mVideoSender!=null) {
                            mVideoSender.previewFrame(gpuData);

                            if(mH264Encoder==null)
                                mH264Encoder = (H264Encoder) mVideoSender.getHWEncoder();
                        }
                    } else //demo 使用软编码预览
                    {
                        captureSurface.makeCurrent();
                        if (showWaterMark)
                            mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
                        else
                            mDrawer.draw(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                        captureSurface.swapBuffers();
                        if(mVideoSender!=null) {
                            gpuDataBuf.clear();
                            long beg = System.currentTimeMillis();
                            // Both paths fill the array that gpuDataBuf wraps; clear() resets its
                            // position to 0 so glReadPixels writes from the start. glReadPixels
                            // returns rows bottom first, so with the mirrored TEXCOORD_ST draw the
                            // screen's top row comes first in gpuData.
                            if (glHandle != 0)
                                readPbo();
                            else
                                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, gpuDataBuf);
                            String strTmp = "++++++++read pbo time:" + (System.currentTimeMillis() - beg);
                            mVideoSender.previewFrame(gpuData);
                        }
                    }

                    makeCurrent();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();

                    // add next draw request
                    queueEvent(this);
                } else
                    releaseSelf();
            }
        };


        @Override
        public boolean onError(final Exception e) {
            return false;
        }

        // ********************************************************************
        // called just before thread starts
        @TargetApi(21)
        @Override
        public void onStart() {
            // Only the offscreen path creates its own EglCore and a mWidth x mHeight capture
            // surface; the hard path draws through getEgl() surfaces made later in the loop.
            if(!useHardSurface) {
                eglBase = EglCore.create(3, getContext(), false, 0, false);
                // create capturing surface
                captureSurface = eglBase.createSurface(mWidth, mHeight);

                mDrawer = new GlDrawer(VERTICES, TEXCOORD_ST, true);
            }
            else
                mDrawer = new GlDrawer(VERTICES, TEXCOORD_HD, true);

            // PBO readback is set up only when GLES 3 loading succeeded. Its size of
            // width*height*4 matches gpuData, so readPbo's copy fills the array exactly.
            if(LoadGlesV3())
                initPbo(mWidth * mHeight * 4);

            mTexId = mDrawer.createTexture();

            Matrix.setIdentityM(mTexMVPMatrix, 0);
            Matrix.setIdentityM(mTexMatrix, 0);
            // scaleM then translateM post-multiply, giving x' = mTexWscale*(x + mTexWtrans), so
            // the translation is in pre-scale units. With texW=0.5 and wmWidth=0, the scale is 2
            // and the translation is 0.5, so x=1 maps to 3 and x=-1 maps to -1.
            Matrix.scaleM(mTexMVPMatrix, 0, mTexWscale, mTexHscale, 0);
            Matrix.translateM(mTexMVPMatrix, 0, mTexWtrans, mTexHtrans, 0);

            if (mWMPath != null || mWmBmp != null) {
                int wmRet[] = TextureLoader.loadWaterMarkTexture(null, mWMPath, mWmBmp);
                // If the loader returns null, no watermark texture exists and mbTexId stays -1,
                // which is the id the draw loop then passes.
                if (wmRet != null) {
                    mbTexId = wmRet[0];
                    int wmWidth = wmRet[1], wmHeight = wmRet[2];

                    // wmWS and wmHS are the watermark's share of the capture size, and the matrix
                    // maps x to wmWS*(x+1) - 1 + mWMX. A 72 px watermark on a 720 px capture gives
                    // wmWS=0.1; with mWMX=0.5, wmWTrans is -4, x=-1 lands at -0.5 and x=1 at -0.3.
                    // The look-at with up (0,-1,0) then negates y and leaves x unchanged.
                    float wmWS = ((float) wmWidth / mWidth);
                    float wmHS = ((float) wmHeight / mHeight);
                    String strTmp = "mbTexId:" + mbTexId;
                    float wmWTrans = (1 - 1 / wmWS) + (mWMX / wmWS);
                    float wmHTrans = (1 - 1 / wmHS) + (mWMY / wmHS);

                    Matrix.setIdentityM(mbTexMatrix, 0);
                    Matrix.setLookAtM(mbTexMatrix, 0, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f);
                    Matrix.scaleM(mbTexMatrix, 0, wmWS, wmHS, 0);
                    Matrix.translateM(mbTexMatrix, 0, wmWTrans, wmHTrans, 0);
                }
            }
            // create display capture texture and surface
            mSourceTexture = new SurfaceTexture(mTexId);
            mSourceTexture.setDefaultBufferSize(mWidth, mHeight);
            mSourceSurface = new Surface(mSourceTexture);

            lastOKTime = System.currentTimeMillis();

            mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener, null);

            gpuData = new byte[mWidth * mHeight * 4];
            gpuDataBuf = ByteBuffer.wrap(gpuData);

            intervals = (long)(1000.0f/fps);

            // create virtual display
            display = mMediaProjection.createVirtualDisplay("Capturing Display",
                    mWidth, mHeight, 1 /*density*/,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mSourceSurface, mCallback, new Handler(Looper.getMainLooper()));

            // Queued last, because mDrawTask uses every object built above.
            queueEvent(mDrawTask);
        }

        // called just after thread finished
        @Override
        public void onStop() {
            if (captureSurface != null) {
                // The drawer is released while captureSurface is current; in hard mode there is no
                // captureSurface, and the later check releases it in whatever context is current.
                captureSurface.makeCurrent();
                if (mDrawer != null) {
    				mDrawer.release();
    				mDrawer = null;
    			}
                captureSurface.release();
                captureSurface = null;
            }
            if (mDrawer != null) {
            	mDrawer.release();
            	mDrawer = null;
            }
            if (mSourceSurface != null) {
                mSourceSurface.release();
                mSourceSurface = null;
            }
            if (mSourceTexture != null) {
	            mSourceTexture.release();
	            mSourceTexture = null;
            }
            if(eglBase != null) {
				eglBase.release();
				eglBase = null;
			}
            if(mEncoderSurface != null) {
				mEncoderSurface.release();
				mEncoderSurface = null;
			}
            makeCurrent();
            if (display != null)
                display.release();
            if (mMediaProjection != null)
                mMediaProjection = null;
            // Must stay last: stopCapture returns as soon as it sees this null.
            gpuData = null;
        }

        // responce to request
        @Override
        public Object processRequest(final int request, final int arg1, final int arg2, final Object obj) {
            return null;
        }
    }
}
