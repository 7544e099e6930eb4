package com.quavatro.meelivevideo.zego;

import java.nio.ByteBuffer;

public class AudioEffect {

    public static final String TAG = "AudioEffect";

    /**
     * Define sample format
     */
    public static final int SAMPLE_FMT_U8 = 0;               ///< unsigned 8 bits
    public static final int SAMPLE_FMT_S16 = 1;              ///< signed 16 bits
    public static final int SAMPLE_FMT_S32 = 2;              ///< signed 32 bits
    public static final int SAMPLE_FMT_FLT = 3;              ///< float
    public static final int SAMPLE_FMT_DBL = 4;              ///< double

    public static final int SAMPLE_FMT_U8P = 5;              ///< unsigned 8 bits, planar
    public static final int SAMPLE_FMT_S16P = 6;             ///< signed 16 bits, planar
    public static final int SAMPLE_FMT_S32P = 7;             ///< signed 32 bits, planar
    public static final int SAMPLE_FMT_FLTP = 8;             ///< float, planar
    public static final int SAMPLE_FMT_DBLP = 9;             ///< double, planar

    /**
     * Width in bytes of one sample of one channel; packed and planar forms share a width. Unknown
     * formats fall back to 2, the same as S16. Example: 1024 S16 samples on 2 channels take 1024 *
     * 2 * 2 = 4096 bytes.
     */
    public static int sampleFmtToBytes(int sampleFmt) {
        switch (sampleFmt) {
            case SAMPLE_FMT_S16:
            case SAMPLE_FMT_S16P:
                return 2;
            case SAMPLE_FMT_U8:
            case SAMPLE_FMT_U8P:
                return 1;
            case SAMPLE_FMT_S32:
            case SAMPLE_FMT_S32P:
            case SAMPLE_FMT_FLT:
            case SAMPLE_FMT_FLTP:
                return 4;
            case SAMPLE_FMT_DBL:
            case SAMPLE_FMT_DBLP:
                return 8;
            default:
                return 2;
        }
    }

    /**
     * Forwards the value unchanged to the native volume call; no range is checked on the Java
     * side.
     */
    public void SetAudioEffectVolume(int iVolume) {
        SetAudioVolume(iVolume);
    }

    /*
    * 音频处理接口
    * data: pcm 音频数据, 输入输出会直接操作这块内存
    */
    public void process(ByteBuffer data) {
        processEffect(data);
    }

    /*
     * json 字符串，参照配置文档
     */
    public void setAudioEffectConfigParams(String paramps) {
        // The string goes to native code as is; it is not parsed or validated here.
        setAudioEffectParams(paramps);
    }

    private native void setAudioEffectParams(String paramps);

    private native void SetAudioVolume(int iVolume);

    /*
     * 音频内部处理接口
     * ByteBuffer: 通过 allocateDirect接口 分配的 ByteBuffer
     */
    private native void processEffect(ByteBuffer data);

    /*
     * 开启、关闭语音检测功能
     */
    public native void enableVAD(boolean enable);

    /*
     * 返回值 -1:没有加载模块 0:非人声 1:人声
     */
    public native int getVADResult();

    /*
     * 音频参数
     * AV_CODEC_ID = 0;
     * SAMPLE_FMT = 1;
     * SAMPLE_RATE = 2;
     * SAMPLE_DELTA = 3;  //最后一个数据包采样间隔
     * DISCARD_RATIO = 4;  //丢包率
     */
    public native void setAudioParam(int key, int value);

    /*
     * 释放音频处理模块
     */
    public native void releaseEffect();

}
