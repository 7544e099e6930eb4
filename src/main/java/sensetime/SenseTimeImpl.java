/*
 * Wraps native beautify, filter, sticker and human-action detection objects behind an effect
 * controller (runtime settings) and a render callback (per-frame work). Setup is staged:
 * initResources(flags) creates the native objects for the bits set in resourceFlags, and
 * onParamsInit stores the preview size and orientation. onCommonCtxInit posts detector creation to
 * a background looper thread, and onGlContextCreated creates the GL-bound beautify, sticker and
 * filter instances with their output textures. Per frame, processFrame runs a texture through
 * beautify and then filter, while processBytes and processFaceDetect draw the sticker using a
 * human-action result. Both inner classes read and write the outer fields directly;
 * humanActionLock guards the detector shared by the render and background threads.
 */
package sensetime;

import android.content.Context;
import android.graphics.ImageFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.eagle.FaceDetect;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;

import java.nio.ByteBuffer;

import sensetime.glutils.GlUtil;
import sensetime.util.FileUtils;
import sensetime.util.STLog;

import effect.EffectController;
import effect.FrameSource;
import effect.RenderCallbackProvider;
import effect.RenderParams;
import effect.StRenderStateListener;
import effect.StatusReporter;

/**
 * 商汤美颜、滤镜、贴纸及人体检测的封装
 * <p/>
 * 状态上报码：
 * -10000：贴纸处理
 * -20000：人体检测
 */
public class SenseTimeImpl {

    /**
     * Must be set through setFrameSource before processFrame gets a frame, because processFrame
     * calls it unguarded to obtain the input texture.
     */
    public FrameSource frameSource;
    public Context context;
    /**
     * Both are created in the constructor and set to null by releaseResources, so the getters
     * return null after a release.
     */
    public RenderCallbackProvider renderCallback;
    public StRenderStateListener renderListener;
    public EffectController effectController;
    /**
     * Optional; every report call in this class checks it for null first.
     */
    public StatusReporter statusReporter;

    //当前渲染的贴纸特效
    public String currentStickerPath;
    /**
     * Passed to reportHandAction together with each detected hand action.
     */
    public String handStickerPath;

    /**
     * Set once by onParamsInit; they size the YUV buffer, the three effect textures and every
     * native process call, so they must be set before onGlContextCreated allocates textures.
     */
    public int previewWidth;
    public int previewHeight;
    public int imageFormat;
    public int displayMode;
    public int faceCountLimit;
    public int sceneMode;
    /**
     * 3 when the preview is mirrored and 1 otherwise; passed to both detection and sticker
     * rendering.
     */
    public int orientation;
    /**
     * Holds width * height * 3 / 2 bytes, e.g. 1280x720 gives 1382400.
     */
    public byte[] yuvBuffer;
    /**
     * 是否开启前置摄像头的镜像操作
     */
    public boolean mirrorFlag;

    /**
     * Each native object is created in initResources only when its bit is set in the flags, and
     * otherwise stays null; releaseResources destroys and clears them.
     */
    public STBeautifyNative beautifyNative;
    public STMobileStickerNative faceStickerNative;
    public STMobileStickerNative handStickerNative;
    public STMobileHumanActionNative humanActionNative;
    public STMobileStreamFilterNative streamFilterNative;

    /**
     * Bitmask passed to humanActionDetect. It is set by updateTriggerAction and processSticker,
     * gets bit 1 in detectHumanAction, and is reset to 0 when an empty sticker path is chosen.
     */
    public long triggerAction;
    /**
     * Most recent non-null detection result; stickerCallback reads it once and then clears it.
     */
    public STHumanAction humanActionResult;
    /**
     * 人脸贴纸生成的纹理ID
     */
    public int[] faceStickerTextureIds;
    /**
     * 美颜生成的纹理ID
     */
    public int[] beautifyTextureIds;
    /**
     * 滤镜生成的纹理ID
     */
    public int[] filterTextureIds;
    /**
     * When true, the detector loads its model from FileUtils.getTrackModelPath instead of
     * trackModelPath.
     */
    public boolean faceStickerApplied = false;

    //标记sdk基础资源是否初始化完毕
    public boolean resourcesInitialized = false;
    //标记sdk渲染相关资源是否初始化完毕
    public boolean glInitialized = false;
    //标记渲染外部环境是否初始化完毕
    public boolean commonCtxReady = false;
    //标记相关参数是否设置完毕
    public boolean paramsReady = false;
    //美特效资源标记位（1:人体检测 2:人脸贴纸 4:滤镜 8:美颜 0x20:手势贴纸），用以区分不同的资源状态以选择处理流程
    public int resourceFlags = 0x00;

    //美颜开关，默认未打开
    public boolean beautifyEnabled = false;
    //动态贴纸开关，默认未打开
    public boolean stickerActive = false;
    //手势识别开关，默认未打开
    public boolean handActionEnabled = false;
    //滤镜开关，默认未打开
    public boolean filterEnabled = false;
    //美颜参数值
    public float[] beautifyParams = new float[8];
    /**
     * filterStyle is the style last sent to the native filter, and newFilterStyle is the requested
     * one; processFrame sends the new style only when the two differ.
     */
    public String filterStyle;
    public String newFilterStyle;
    public float filterIntensity = 0.5f;
    /**
     * On each filtered frame, processFrame copies this value into filterIntensity whenever the two
     * differ.
     */
    public float defaultFilterIntensity = 0.5f;

    /**
     * 美颜参数在beautifyParams中的索引所对应的参数类型
     */
    public int[] beautifyParamKeys = {1, 3, 4, 5, 6, 7};

    /**
     * When false, every trigger update sets triggerAction to a fixed 96 instead of OR-ing in the
     * sticker's own bits.
     */
    public boolean useTriggerAction = false;
    /**
     * When true, processSticker rotates and then mirrors the human-action result before the
     * sticker is drawn.
     */
    public boolean mirrorAction = true;

    /**
     * 标识各实例是否已经创建成功
     */
    public boolean beautifyReady = false;
    public boolean filterReady = false;
    public boolean faceStickerReady = false;
    /**
     * Set only when initResources creates the detector object on a device that reports
     * camera-effect support; detectHumanAction checks it first.
     */
    public boolean humanActionEnabled = false;

    //手势检测线程安全锁
    public final Object humanActionLock = new Object();
    //人体检测线程
    public RenderThread renderThread;
    //人体检测线程的handler对象
    public Handler renderHandler;
    //人体检测数据
    public STHumanAction humanActionBuffer = new STHumanAction();


    /**
     * 实例化
     */
    public SenseTimeImpl() {
        // Delegates to the Context constructor, so the background thread is started even without a
        // context.
        this(null);
        faceStickerApplied = false;
    }

    /**
     * getLooper blocks until the new thread has published its looper, so the Handler is bound to
     * that thread and not created with a null looper.
     */
    public SenseTimeImpl(Context context) {
        this.context = context;
        effectController = new EffectControllerImpl();
        renderCallback = new RenderCallbackImpl();
        /*开启人脸检测的渲染线程*/
        renderThread = new RenderThread(SenseTimeImpl.class.getSimpleName());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
    }

    /**
     * 控制器实现类
     */
    public class EffectControllerImpl extends EffectController.EffectListener {

        @Override
        public void onTrackModelPathSet(String path) {
            // Read when the task posted by initHumanActionDetector runs, so it must be set before
            // that task executes.
            trackModelPath = path;
            STLog.d("setTrackModelPath");
        }


        @Override
        public void setBeautifyParam(int index, float value) {
            // The value is stored even when no beautify instance exists, but initBeautify later
            // overwrites indices 0 to 5 with its defaults.
            beautifyParams[index] = value;
            if (beautifyNative != null) {
                beautifyNative.setParam(beautifyParamKeys[index], beautifyParams[index]);
            } else {
                STLog.e("The StBeautifyNative instance is null or value is not changed!");
            }
        }

        /**
         * 增加特定礼物
         */
        @Override
        public int addSpecificGift(String gift) {
            // Returns -1 when there is no sticker object, otherwise the addSticker result. An
            // empty path turns stickers off and clears triggerAction.
            currentStickerPath = gift;
            int result = -1;
            if (null != faceStickerNative) {
                STLog.e("addSpecificCommonGift mCurrentFaceSticker: " + currentStickerPath);
                result = faceStickerNative.addSticker(currentStickerPath);
                if (!TextUtils.isEmpty(currentStickerPath)) {
                    updateTriggerAction(faceStickerNative);
                } else {
                    stickerActive = false;
                    triggerAction = 0;
                }
                if (statusReporter != null) {
                    statusReporter.reportStickerChange(-10000, gift, result);
                }
                STLog.d("addSpecificCommonGift result: " + result);
            } else {
                STLog.e("addSpecificCommonGift error, the StFaceStickerNative is null");
            }
            return result;
        }

        @Override
        public void selectSpecificGift(String stickerPath) {
            // Same path handling as addSpecificGift, but uses changeSticker, and the result is
            // only reported, not returned.
            currentStickerPath = stickerPath;
            if (null != faceStickerNative) {
                STLog.e("selectSpecificCommonGift mCurrentFaceSticker: " + currentStickerPath);
                int result = faceStickerNative.changeSticker(currentStickerPath);
                if (!TextUtils.isEmpty(currentStickerPath)) {
                    updateTriggerAction(faceStickerNative);
                } else {
                    stickerActive = false;
                    triggerAction = 0;
                }
                if (statusReporter != null) {
                    statusReporter.reportStickerChange(-10000, stickerPath, result);
                }
                STLog.d("selectSpecificCommonGift result: " + result);
            } else {
                STLog.e("selectSpecificCommonGift error, the StFaceStickerNative is null");
            }
        }

        @Override
        public void removeSpecificGift(int giftID) {
            // Ids of zero or below are ignored without logging.
            if (0 < giftID) {
                if (null != faceStickerNative) {
                    STLog.e("removeSpecificCommonGift id: " + giftID);
                    int result = faceStickerNative.removeSticker(giftID);
                    STLog.d("removeSpecificCommonGift result:  " + result);
                } else {
                    STLog.e("removeSpecificCommonGift error, the StHandStickerNative is null");
                }
            }
        }

        /**
         * 设置贴纸渲染开关并通知监听者
         */
        @Override
        public void setRenderState(boolean open) {
            // Turns sticker drawing on or off for processSticker and detection, then notifies the
            // listener if one is registered.
            stickerActive = open;
            if (null != renderListener) {
                if (open) {
                    renderListener.onStRenderOpened();
                } else {
                    renderListener.onStRenderClosed();
                }
            }
        }
    }

    /**
     * 渲染类
     */
    public class RenderCallbackImpl extends RenderCallbackProvider.RenderCallback {
        //当前帧贴纸是否处理成功
        public boolean stickerProcessed = false;
        /**
         * Second gate for detectHumanAction; it defaults to false, so nothing is detected until it
         * is set to true.
         */
        public boolean humanActionDetectFlag = false;
        /**
         * Shared result between methods: processFrame and detectHumanAction write it,
         * processFaceDetect fills it, and processBytes reuses it instead of detecting again.
         */
        public STHumanAction lastHumanAction;

        @Override
        public void onRenderListenerSet(StRenderStateListener listener) {
            renderListener = listener;
        }

        @Override
        public void setHumanActionDetectFlag(boolean detectFlag) {
            this.humanActionDetectFlag = detectFlag;
            String message = "HumanActionDetectFlag---------> " + detectFlag;
        }

        @Override
        public void onParamsInit(RenderParams params) {
            // Runs only once until releaseResources clears paramsReady; null params leave
            // paramsReady false, so a later call can still succeed.
            if (!paramsReady) {
                if (null != params) {
                    previewWidth = params.width;
                    previewHeight = params.height;
                    imageFormat = params.imageFormat;
                    displayMode = params.displayMode;
                    faceCountLimit = params.faceCountLimit;
                    sceneMode = params.sceneMode;
                    // E.g. 640x480 gives 640 * 480 * 3 / 2 = 460800 bytes.
                    yuvBuffer = new byte[previewWidth * previewHeight * 3 / 2];
                    mirrorFlag = params.mirror;
                    orientation = params.mirror ? 3 : 1;
                    paramsReady = true;

                    STLog.d("initParams OK!");
                } else {
                    STLog.e("initParams error, param obj is null!");
                }
            }
        }


        @Override
        public boolean shouldDetectHumanAction() {
            // Uses the non-short-circuit OR; with two booleans the result equals ||.
            return (handActionEnabled | stickerActive);
        }

        @Override
        public void release() {
            releaseResources();
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // The width argument acts as the mirror switch: 1 selects mirrored with orientation 3,
            // and any other value selects orientation 1. The height is stored in displayMode.
            displayMode = height;
            if (width == 1) {
                mirrorFlag = true;
                orientation = 3;

            } else {
                mirrorFlag = false;
                orientation = 1;
            }
        }

        @Override
        public void onCommonCtxInit(RenderParams params) {
            if (!commonCtxReady) {
                // The detector is created only when bit 1 is set; the actual work is posted to the
                // background thread.
                if ((resourceFlags & 1) == 1) {
                    initHumanActionDetector();
                }

                commonCtxReady = true;
                STLog.d("initCommonCtx is ok!");
            }
        }

        @Override
        public void onGlContextCreated(RenderParams params) {
            //OpenGL相关资源初始化
            if (!glInitialized) {
                // Needs a current GL context, so this must run on the thread that owns it.
                GLES20.glEnable(GLES20.GL_DITHER);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

                // The beautify, sticker and filter instances are created here rather than in
                // initResources because each also allocates a GL texture of the preview size.
                if ((resourceFlags & 8) == 8) {
                    initBeautify();
                }
                if ((resourceFlags & 2) == 2) {
                    initFaceSticker();
                }
                if ((resourceFlags & 4) == 4) {
                    initFilter();
                }

                glInitialized = true;
                STLog.d("initOpenGlESCtx is ok!");
            }
        }

        /**
         * human action检测
         */
        @Override
        public STHumanAction detectHumanAction(byte[] cameraNv21Byte) {
            // Returns null when the detector is disabled, the detect flag is false or the native
            // object is gone. lastHumanAction is overwritten in every case, including with null.
            STHumanAction detectResult = null;
            //人体检测实例已创建且开启检测时才检测
            if (humanActionEnabled && humanActionDetectFlag) {
                // Bit 1 is added to triggerAction before each detection, keeping any value
                // set by updateTriggerAction.
                triggerAction |= 1;
                //手势识别线程安全
                synchronized (humanActionLock) {
                    // Taken under the lock so that creation on the background thread and
                    // destruction in releaseResources cannot overlap a detection.
                    if (humanActionNative != null) {
                        //第二个参数为图像格式
                        detectResult = humanActionNative.humanActionDetect(cameraNv21Byte, 3,
                                triggerAction, orientation, previewWidth, previewHeight);
                    }
                }
                if (detectResult != null) {
                    humanActionResult = detectResult;
                    // Only the first hand's action is reported.
                    if (statusReporter != null && detectResult.handCount > 0) {
                        long handAction = detectResult.hands[0].handAction;
                        statusReporter.reportHandAction(-20000, handStickerPath, handAction);
                    }
                }
            }
            lastHumanAction = detectResult;
            return detectResult;
        }

        /**
         * 传入图像参数返回新的纹理id
         */
        @Override
        public int processFrame(byte[] cameraNv21Byte, int textureId, boolean isTexture) {
            STHumanAction detectResult = null;

            // There are three cases: a positive texture id with isTexture set goes through
            // prepareTexture, and an id of zero or below is replaced by uploading the bytes. A
            // positive id with isTexture unset is used unchanged.
            if (isTexture && textureId > 0) {
                textureId = frameSource.prepareTexture(textureId);
            } else if (textureId <= 0) {
                // The first argument is true whenever the camera format is not NV21.
                textureId = frameSource.loadImageTexture(imageFormat != ImageFormat.NV21, ByteBuffer.wrap(cameraNv21Byte), null);
            }

            //美颜及美型处理
            if (beautifyEnabled) {
                // Detection runs only when beautifyParams 3, 4 or 5 (native keys 5, 6 and 7) is
                // positive. Otherwise lastHumanAction is cleared, so processBytes will run its own
                // detection.
                if (beautifyParams[3] > 0 || beautifyParams[4] > 0 || beautifyParams[5] > 0) {
                    detectResult = detectHumanAction(cameraNv21Byte);
                    lastHumanAction = detectResult;
                } else {
                    lastHumanAction = null;
                }

                // On success the beautify output texture replaces the input. On failure the input
                // passes on unchanged, so the filter still gets a valid texture.
                if (beautifyReady) {//美颜实例初始化成功
                    int result = beautifyNative.processTexture(textureId, previewWidth, previewHeight, 0,
                            detectResult, beautifyTextureIds[0], humanActionBuffer);
                    if (result == 0) {
                        textureId = beautifyTextureIds[0];
                    }
                    if (statusReporter != null) {
                        statusReporter.reportBeautifyResult(result);
                    }
                }
            }

            //滤镜处理
            if (filterEnabled && filterReady) {
                // filterStyle is non-null here because initFilter sets it to "" before filterReady
                // can become true; setStyle is called only when the requested style changes.
                if (!filterStyle.equals(newFilterStyle)) {
                    filterStyle = newFilterStyle;
                    streamFilterNative.setStyle(filterStyle);
                }

                if (filterIntensity != defaultFilterIntensity) {
                    filterIntensity = defaultFilterIntensity;
                    streamFilterNative.setParam(0, filterIntensity);
                }
                // As with beautify, a non-zero result leaves the current texture in place.
                int result = streamFilterNative.
                        processTexture(textureId, previewWidth, previewHeight, filterTextureIds[0]);

                if (result == 0) {
                    textureId = filterTextureIds[0];
                }
                if (statusReporter != null) {
                    statusReporter.reportFilterResult(filterStyle, filterIntensity);
                }
            }

            return textureId;
        }

        /**
         * 只做美颜处理
         */
        @Override
        public int processTextureOnly(int textureId) {
            // Beautify without detection: null is passed for both the face input and the output
            // action.
            if (beautifyEnabled && beautifyReady) {
                int result = beautifyNative.processTexture(textureId, previewWidth, previewHeight, 0,
                        null, beautifyTextureIds[0], null);
                if (result == 0) {
                    textureId = beautifyTextureIds[0];
                }
                if (statusReporter != null) {
                    statusReporter.reportBeautifyResult(result);
                }
            }
            return textureId;
        }

        /**
         * Returns faceStickerTextureIds[0] when drawing succeeds, and otherwise the input texture.
         * An empty sticker path is reported with code -28 and nothing is drawn.
         */
        public final int processSticker(int textureID, STHumanAction humanAction) {
            if (stickerActive && faceStickerReady) {
                if (!TextUtils.isEmpty(currentStickerPath)) {
                    // Rotation runs before mirroring, and both use the preview size.
                    if (humanAction != null && mirrorAction) {
                        humanAction = STHumanAction.humanActionRotate(previewWidth, previewHeight,
                                2, false, humanAction);
                        humanAction = STHumanAction.humanActionMirror(previewWidth, humanAction);
                    }

                    int result = faceStickerNative.processTexture(textureID, humanAction, 0, orientation, previewWidth, previewHeight,
                            false, null, faceStickerTextureIds[0]);
                    GlUtil.checkGlError("ljc processTexture 2");
                    // Without trigger actions a fixed 96 is used. Otherwise bits from the sticker
                    // are OR-ed in and accumulate. They are cleared only by an empty sticker path
                    // (0); detectHumanAction adds bit 1.
                    if (result == 0) {
                        // Without trigger actions a fixed 96 is used. Otherwise bits from the
                        // sticker are OR-ed in and accumulate. They are cleared only by an empty
                        // sticker path (0); detectHumanAction adds bit 1.
                        if (!useTriggerAction) {
                            //未启用触发动作时使用默认值
                            triggerAction = 96L;
                        } else {
                            triggerAction |= faceStickerNative.getTriggerAction();
                        }
                        textureID = faceStickerTextureIds[0];
                        stickerProcessed = true;
                    }
                    if (statusReporter != null) {
                        statusReporter.reportStickerProcess(-10000, currentStickerPath, result);
                    }
                } else {
                    if (statusReporter != null) {
                        statusReporter.reportStickerProcess(-10000, currentStickerPath, -28);
                    }
                }
            }

            if (stickerProcessed) {
                stickerProcessed = false;
            }

            return textureID;
        }

        @Override
        public int processFaceDetect(FaceDetect detectEngine, int texId) {
            // Builds a human-action result from an external face engine, then draws the sticker
            // with it. If the engine is null or has no resources loaded, the texture is returned
            // untouched.
            if (null != detectEngine && detectEngine.isLoadResources()) {
                // The same STHumanAction object is reused across frames; its faces array is
                // replaced only when at least one face is found.
                if (lastHumanAction == null) {
                    lastHumanAction = new STHumanAction();
                }
                lastHumanAction.faceCount = detectEngine.faceCount();
                if (lastHumanAction.faceCount > 0) {
                    lastHumanAction.faces = new STMobileFaceInfo[lastHumanAction.faceCount];
                }
                for (int i = 0; i < lastHumanAction.faceCount; ++i) {
                    // Each face carries 106 landmarks, read one point at a time from the engine.
                    STPoint key_pts[] = new STPoint[106];

                    for (int j = 0; j < 106; ++j) {
                        float pts[] = detectEngine.point(i, j);
                        key_pts[j] = new STPoint(pts[0], pts[1]);
                    }

                    float[] face_box = detectEngine.faceBox(i);
                    STMobileFaceInfo faceInfo = new STMobileFaceInfo();
                    // The four box values are truncated to int, the score is fixed at 1.0f, and
                    // the face index i serves as the id.
                    faceInfo.setFace(new STMobile106(new STRect((int) face_box[0], (int) face_box[1], (int) face_box[2], (int) face_box[3]), 1.0f, key_pts,
                            detectEngine.yaw(i), detectEngine.pitch(i), detectEngine.roll(i), detectEngine.eyeDistance(i), i));
                    lastHumanAction.faces[i] = faceInfo;
                }

                return processSticker(texId, lastHumanAction);
            }

            return texId;
        }

        @Override
        public int processBytes(byte[] byteBuffer, int textureId) {
            STHumanAction humanAction = null;
            // Prefers the result left by processFrame or processFaceDetect, and detects only when
            // there is none and hand actions or stickers are on.
            if (lastHumanAction != null) {
                humanAction = lastHumanAction;
            } else if ((handActionEnabled || stickerActive) && byteBuffer != null) {
                humanAction = detectHumanAction(byteBuffer);
            }

            return processSticker(textureId, humanAction);
        }

        @Override
        public boolean isBeautifyReadyCb() {
            return beautifyReady;
        }

        @Override
        public boolean isFilterReadyCb() {
            return filterReady;
        }

        @Override
        public STHumanAction getLastHumanAction() {
            return lastHumanAction;
        }
    }

    public STMobileStickerNative.ItemCallback stickerCallback = new STMobileStickerNative.ItemCallback() {
        @Override
        public void processTextureCallback(String name, STMobileStickerNative.RenderStatus status) {
            // Reports each detection result at most once, because humanActionResult is cleared
            // after use; handAction is -100000 when no hand was found.
            if (statusReporter != null && null != humanActionResult) {
                int handCount = humanActionResult.handCount;
                long handAction = -100000L;
                if (humanActionResult.handCount > 0) {
                    handAction = humanActionResult.hands[0].handAction;
                }

                statusReporter.reportStickerRenderStatus(-20000, currentStickerPath, name, handAction, handCount, status);

                humanActionResult = null;//用完人体结果数据可以及时丢弃
            }
        }
    };

    /**
     * sdk使用资源的释放函数，内部使用
     */
    public void releaseResources() {
        // Stops the background looper first. After this, renderHandler is null, so
        // initHumanActionDetector returns without posting anything.
        if (renderThread != null) {
            // On older API levels quitLooperSafely would not quit, so quitLooper is used there
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                renderThread.quitLooperSafely();
            } else {
                renderThread.quitLooper();
            }
            renderHandler = null;
            renderThread = null;
        }

        context = null;
        effectController = null;
        renderCallback = null;
        frameSource = null;
        statusReporter = null;
        renderListener = null;
        beautifyReady = false;
        filterReady = false;
        faceStickerReady = false;
        humanActionEnabled = false;

        if (null != beautifyNative) {
            beautifyNative.destroyBeautify();
            beautifyNative = null;
        }

        if (null != faceStickerNative) {
            faceStickerNative.destroyInstance();
            faceStickerNative = null;
        }

        //手势识别线程安全
        synchronized (humanActionLock) {
            if (null != humanActionNative) {
                humanActionNative.destroyInstance();
                humanActionNative = null;
            }
        }

        if (null != streamFilterNative) {
            streamFilterNative.destroyInstance();
            streamFilterNative = null;
        }

        // Clearing these three flags lets onParamsInit, onCommonCtxInit and onGlContextCreated run
        // their setup again; resourcesInitialized is not cleared here.
        paramsReady = false;
        commonCtxReady = false;
        glInitialized = false;
        STLog.d("Sense time is released!");
    }


    /**
     * 美颜资源的初始化函数，内部使用
     */
    public final void initBeautify() {
        // Requires beautifyNative, which exists only when flag 8 was given. On success the
        // defaults go to native keys 1 and 3 to 7 and are mirrored into beautifyParams through the
        // key map, e.g. key 3 = 0.74 lands at index 1.
        int result = beautifyNative.createInstance();

        if (result == 0) {
            beautifyReady = true;
            beautifyNative.setParam(1, 0.36f);
            beautifyNative.setParam(3, 0.74f);
            beautifyNative.setParam(4, 0.02f);
            beautifyNative.setParam(5, 0);
            beautifyNative.setParam(6, 0);
            beautifyNative.setParam(7, 0);
            beautifyParams[0] = 0.36f;
            beautifyParams[1] = 0.74f;
            beautifyParams[2] = 0.02f;
            beautifyParams[3] = 0;
            beautifyParams[4] = 0;
            beautifyParams[5] = 0;
        }
        // The output texture is allocated once, even if createInstance failed.
        if (beautifyTextureIds == null) {
            beautifyTextureIds = new int[1];
            GlUtil.initEffectTexture(previewWidth, previewHeight, beautifyTextureIds, GLES20.GL_TEXTURE_2D);
        }

        if (statusReporter != null) {
            statusReporter.reportBeautifyInit("InitBeauty", result);
        }
        STLog.i("the result is for initBeautify " + result);
    }

    public void setMirrorAction(boolean mirrorAction) {
        this.mirrorAction = mirrorAction;
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /**
     * 初始化sdk基本资源
     */
    public void initResources(int flags) {
        // Only the first call takes effect; later calls are ignored.
        if (!resourcesInitialized) {
            STLog.d("Sense time resource inited!");
            resourceFlags = flags;
            //设备支持时才创建人体检测
            if ((resourceFlags & 1) == 1
                    && (null == humanActionNative)
                    && AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
                humanActionNative = new STMobileHumanActionNative();
                humanActionEnabled = true;
            }
            if ((resourceFlags & 2) == 2
                    && (null == faceStickerNative)) {
                faceStickerNative = new STMobileStickerNative();
            }
            if ((resourceFlags & 0x20) == 0x20
                    && null == handStickerNative) {
                handStickerNative = new STMobileStickerNative();
            }
            if ((resourceFlags & 8) == 8
                    && (beautifyNative == null)) {
                beautifyNative = new STBeautifyNative();
                beautifyEnabled = true;
            }
            if ((resourceFlags & 4) == 4) {
                streamFilterNative = new STMobileStreamFilterNative();
                filterEnabled = true;
            }

            resourcesInitialized = true;
        }
    }

    /**
     * 初始化贴纸资源使用，sdk内部使用。
     */
    public final void initFaceSticker() {
        // Needs faceStickerNative (flag 2) and a current GL context. The static item callback is
        // registered whatever the creation result.
        int result = faceStickerNative.createInstance(context);
        if (result == 0) {
            faceStickerReady = true;
            updateTriggerAction(faceStickerNative);
        }
        if (faceStickerTextureIds == null) {
            faceStickerTextureIds = new int[1];
            GlUtil.initEffectTexture(previewWidth, previewHeight, faceStickerTextureIds, GLES20.GL_TEXTURE_2D);
            GlUtil.checkGlError("ljc gen mFaceStickerTextureOutId");
        }
        STLog.e("====ljc The result for create face sticker instance is " + result + " ctx:" + EGL14.eglGetCurrentContext());
        if (statusReporter != null) {
            statusReporter.reportStickerInit(-10000, "Init Face sticker", result);
        }
        STMobileStickerNative.setCallback(stickerCallback);
    }

    /**
     * 人体检测模型路径
     */
    public String trackModelPath;

    /**
     * 初始化检测使用，sdk内部使用。
     */
    public final void initHumanActionDetector() {
        // Returns early when there is no handler, which is the case after releaseResources.
        if (renderHandler == null) {
            return;
        }
        // Model loading runs on the background thread instead of the GL thread; an empty path is
        // logged, but creation is still attempted.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                String modelPath = trackModelPath;
                if (faceStickerApplied) {
                    modelPath = FileUtils.getTrackModelPath(context);
                }
                if (TextUtils.isEmpty(modelPath)) {
                    STLog.e("initHumanAction error, the model path is null!");
                }
                //手势识别线程安全
                synchronized (humanActionLock) {
                    // Returns when the detector object is absent, either because it was never
                    // created (bit 1 not set or device unsupported) or because it was already
                    // released.
                    if (null == humanActionNative) {
                        return;
                    }
                    // The lock is held during creation, so detectHumanAction blocks until the
                    // model has loaded.
                    int result = humanActionNative.createInstance(modelPath, 131184);
                    STLog.i("The result for createInstance for human_action is " + result);
                    if (result == 0) {
                        humanActionNative.setParam(4, 2.0f);
                    } else if (statusReporter != null) {
                        statusReporter.reportHumanActionInit("Init human acton error", result);
                    }
                }
            }
        });
    }

    public RenderCallbackProvider getRenderCallback() {
        return this.renderCallback;
    }

    /**
     * 根据贴纸更新触发动作
     */
    public final void updateTriggerAction(STMobileStickerNative sticker) {
        // Same rule as in processSticker: a fixed 96 when trigger actions are off, otherwise the
        // sticker's bits are OR-ed into the accumulated mask.
        if (!useTriggerAction) {
            //未启用触发动作时使用默认值
            triggerAction = 96L;
        } else {
            triggerAction |= sticker.getTriggerAction();
        }
    }

    /**
     * 滤镜初始化
     */
    public final void initFilter() {
        // Setting both to "" means processFrame sees no style change until newFilterStyle is
        // assigned.
        filterStyle = newFilterStyle = "";
        int result = streamFilterNative.createInstance();
        if (result == 0) {
            filterReady = true;
            streamFilterNative.setStyle(filterStyle);
            filterIntensity = defaultFilterIntensity;
            streamFilterNative.setParam(0, filterIntensity);//滤镜强度
        }
        // The texture is allocated even when createInstance fails, and the allocation is skipped
        // on later calls because the array already exists.
        if (filterTextureIds == null) {
            filterTextureIds = new int[1];
            GlUtil.initEffectTexture(previewWidth, previewHeight, filterTextureIds, GLES20.GL_TEXTURE_2D);
        }

        if (statusReporter != null) {
            statusReporter.reportFilterInit("Init filter", result);
        }
    }

    /**
     * 人体检测线程，用以分离渲染线程
     */
    public class RenderThread extends Thread {
        /**
         * Background looper thread that runs detector creation away from rendering; its looper is
         * handed to other threads through a wait/notify handshake.
         */
        public int threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        public Looper looper;

        public RenderThread(String name) {
            super(name);
        }

        public Looper getLooper() {
            // Returns null if the thread has not started or has already ended; otherwise it waits
            // until run() publishes the looper.
            if (!isAlive()) return null;

            synchronized (this) {
                // The loop re-checks after every wake-up; interrupts are swallowed and the wait
                // resumes.
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {

                    }
                }
            }
            return this.looper;

        }

        public boolean quitLooper() {
            Looper ll = getLooper();
            boolean result;
            if (ll != null) {
                ll.quit();
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        public boolean quitLooperSafely() {
            Looper ll = getLooper();
            boolean result;
            if (ll != null) {
                // On older API levels nothing is quit, but true is still returned;
                // releaseResources calls quitLooper there instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ll.quitSafely();
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void run() {
            Process.myTid();
            Looper.prepare();
            // The looper is published under the monitor, and notifyAll wakes any thread blocked in
            // getLooper.
            synchronized (this) {
                this.looper = Looper.myLooper();
                this.notifyAll();
            }

            try {
                // A failure to set the priority is printed, and the loop still starts.
                Process.setThreadPriority(threadPriority);
            } catch (Exception e) {
                e.printStackTrace();
            }

            onLooperReady();
            Looper.loop();
        }

        /**
         * Empty hook that runs on this thread after the looper is ready and before it starts
         * looping.
         */
        public void onLooperReady() {

        }
    }

    /**
     * Returns null after releaseResources.
     */
    public EffectController getEffectController() {
        return effectController;
    }
}
