/*
 * Wraps an Android MediaCodec hardware video encoder that produces H.264, or HEVC when SDKToolkit
 * and AdaptConfigMgr both allow it, and hands each encoded frame to the native method
 * outputDataDone through one reusable direct buffer. The constructor builds and starts the codec;
 * inputDataDone then runs each step: it applies any pending bitrate change or reset, feeds raw YUV
 * from mInputBuffer unless a Surface is the source, and drains every ready output buffer. Each
 * drained frame goes to sendOutputData, which can prefix SPS/PPS on key frames, track a 10 second
 * byte rate and flag an encoder reset. Rebuilding the codec always follows the same order (stop,
 * release, clear mSpsPps, recreate, configure from mMediaFormat, new input surface, notify
 * listener, start), so format settings from the constructor carry over. The static helpers query
 * MediaCodecList and format codec constants for logging.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

public class H264Encoder {
    public static final String TAG = "H264/H265Encoder-java";

    /**
     * Holds the first output buffer of the current codec instance, taken as the codec config
     * (SPS/PPS); every rebuild sets it back to null so the next first buffer is captured again.
     */
    public byte[] mSpsPps = null;
    public long mNativeContext;
    public Surface curEncoderSurface;
    public static SocId mSocId = getSocId();
    public boolean useSurfaceSource = false;
    public long checkDataSize = 0;
    public long startCheckTime = 0;
    /**
     * Sliding window of encoded frame sizes for checkDataRate; timeQueue holds the arrival time of
     * every sample except the very first, so its head is always the time of the sample that
     * becomes the new oldest.
     */
    public ConcurrentLinkedQueue<Integer> sizeQueue = new ConcurrentLinkedQueue<Integer>();
    public ConcurrentLinkedQueue<Long> timeQueue = new ConcurrentLinkedQueue<Long>();
    public SurfaceChnageListener scListener = null;
    public static final int CHECK_OUT_DATARATE_PERIOD_MSECOND = 10 * 1000;
    public boolean checkDataRate = false;
    /**
     * Counts frames whose measured rate fell below 20 KiB/s; it is cleared only when a rate of at
     * least 20 KiB/s is measured, and a rate of 0 (window not yet full) leaves it unchanged.
     */
    public int lowDataCount = 0;
    /**
     * Set by sendOutputData and consumed by updateBitrate, which rebuilds the codec only in
     * Surface mode.
     */
    public boolean needResetEncoder = false;
    public long lastRestEncoderTime = 0;
    /**
     * Bitrate the codec was last configured for; setNewBitrate compares against it to decide
     * whether a rebuild is worth doing.
     */
    public long lastEstBitRate = 0;
    public boolean needUpdateEncodeBitRate = false;
    /**
     * Stays -1 until inputDataDone sees its first positive ptsMs, which then becomes the base for
     * rewriting output timestamps.
     */
    public int initPtsDiff = -1;
    public long getInitPts = 0L;
    /**
     * Effects seen in the code: 0 makes inputDataDone return before encoding anything, 1 prefixes
     * mSpsPps to each key frame, 2 sends the captured SPS/PPS buffer itself once per codec
     * instance.
     */
    public int recordMp4State = 0; //0:不录制 1:改分辨率前记录关键帧 2:录制

    public static final int PW_LINK = -200;
    public static final int ZEGO_LINK = -100;
    public static final int KRNS_LINK = -400;
    public static final int DEFAULT_LINK = -300;

    public enum SocId {
        Unknown, HuaweiK3, Intel
    }

    @SuppressLint("NewApi")
    public H264Encoder(int width, int height, int fps, int bit_rate, int iFrameInterval, int isScreenCap, boolean useDefaultInterval, int linkType) {

        if (isScreenCap > 0) {
            useSurfaceSource = true;
        }

        if (isScreenCap == 2) {
            checkDataRate = true;
        }

        // One YUV 4:2:0 frame is width*height plus two quarter-size chroma planes: 1280x720 gives
        // 921,600 + 460,800 = 1,382,400 bytes. The output buffer reuses this size.
        mInputSize = width * height * 3 / 2;
        mInputBuffer = ByteBuffer.allocateDirect(mInputSize);
        mOutputBuffer = ByteBuffer.allocateDirect(mInputSize);

        if (SDKToolkit.getHevcEnable() && AdaptConfigMgr.getInstance().getHwHevcEnc() == 1)
            use265 = true;
        else
            use265 = false;

        // If creation throws, mediaCodec stays null, so configure below throws too and is caught,
        // leaving mIsValid false and the codec never started.
        try {
            if (use265) {
                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
            } else {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaFormat format = null;
        if (use265) {
            format = MediaFormat.createVideoFormat("video/hevc", width, height);
        } else {
            format = MediaFormat.createVideoFormat("video/avc", width, height);
        }

        // KEY_I_FRAME_INTERVAL is in seconds, so the default path asks for a key frame every 3
        // seconds; the bitrate mode from getBitRateMode is applied only on the non-default path
        // and only from API 21.
        if (useDefaultInterval) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, bit_rate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, INDEX_I_FRAME_INTERVAL);
        } else {
            format.setInteger(MediaFormat.KEY_BIT_RATE, bit_rate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int bitrateMode = getBitRateMode();
                format.setInteger(KEY_BITRATE_MODE, bitrateMode);
            }
        }
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

        // A Surface source needs COLOR_FormatSurface; byte input uses the static mColorFormat
        // chosen through setColorFormat.
        if (useSurfaceSource) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        }

        // For HEVC the profile and level come from the first entry the encoder reports, and
        // B-frames are turned off as the existing comment explains.
        if (use265) {
            MediaCodecInfo info = selectCodec("video/hevc");
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType("video/hevc");

            format.setInteger("profile", capabilities.profileLevels[0].profile);
            format.setInteger(MediaFormat.KEY_LEVEL, capabilities.profileLevels[0].level);

            //h265 bframes默认不为0,设置参考帧参数为0来取消b帧设置
            format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
        } else {
            // High profile is used only from API 24, when the adapt config's profile mode is 1 and
            // linkType equals DEFAULT_LINK; every other case gets Baseline. The level is fixed at
            // 3.1 either way.
            if (Build.VERSION.SDK_INT >= 24 && AdaptConfigMgr.getInstance().getProfileMode() == 1 && linkType == DEFAULT_LINK) {
                format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
            } else {
                format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            }
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        }

        // Kept so every rebuild reconfigures with the same profile, color format and frame rate,
        // changing only the bitrate or size.
        mMediaFormat = format;
        lastEstBitRate = bit_rate;
        mNewBitrate = bit_rate;

        try {
            Log.i(TAG, "set color format to " + formatColorFormat(mColorFormat));
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mIsValid = true;
        } catch (Exception e) {
            e.printStackTrace();
            mIsValid = false;
        }

        // MediaCodec requires createInputSurface after configure and before start, which is why it
        // sits between the two.
        if (useSurfaceSource) {
            try {
                curEncoderSurface = mediaCodec.createInputSurface();
            } catch (Exception e) {
            }
        }

        if (mIsValid) {
            mediaCodec.start();
        }

    }


    public MediaCodec mediaCodec;

    public boolean mIsValid;
    public int mInputSize;
    public ByteBuffer mInputBuffer, mOutputBuffer;
    public MediaFormat mMediaFormat;
    public int mNewBitrate;

    public static boolean use265 = false;
    private static final int INDEX_I_FRAME_INTERVAL = 3;

    public static final int YUV_I420 = 1;
    public static final int YUV_YV12 = 2;
    public static final int YUV_NV21 = 3;
    public static final int YUV_NV12 = 4;

    @SuppressLint("NewApi")
    public static int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    private static final String KEY_BITRATE_MODE = "bitrate-mode";

    /**
     * Returns bytes per second over a window just longer than 10 s, or 0 until that much time has
     * passed. Example: the first sample sets startCheckTime; once curTime - start = 10,050 ms with
     * 300,000 bytes summed, Bps = 1000*300000/10050 = 29,850. The oldest size then leaves the sum
     * and startCheckTime moves to the next queued time, so the window slides forward one sample
     * per call.
     */
    private long checkDataRate(int curSize) {
        long Bps = 0;
        long curTime = System.currentTimeMillis();
        sizeQueue.add(curSize);
        if (startCheckTime == 0) {
            startCheckTime = curTime;
        } else {
            timeQueue.add(curTime);
        }

        checkDataSize += curSize;
        long passTime = curTime - startCheckTime;
        if (passTime > CHECK_OUT_DATARATE_PERIOD_MSECOND) {
            Bps = 1000 * checkDataSize / passTime;
            int size = sizeQueue.remove();
            checkDataSize -= size;
            startCheckTime = timeQueue.remove();
        }

        return Bps;
    }

    @SuppressLint("NewApi")
    public static void dumpCodecInfo(boolean onlyEncoder) {
        int cnt = MediaCodecList.getCodecCount();
        for (int i = 0; i < cnt; i++) {
            MediaCodecInfo cinfo = MediaCodecList.getCodecInfoAt(i);
            Log.i(TAG, "codec name: " + cinfo.getName());
            if (cinfo.isEncoder()) {
                Log.i(TAG, "encoder");
            } else {
                if (onlyEncoder)
                    continue;
                Log.i(TAG, "decoder");
            }
            String types[] = cinfo.getSupportedTypes();
            Log.i(TAG, "\tsupported types:");
            for (int j = 0; j < types.length; j++) {
                Log.i(TAG, "\t\t" + types[j]);
            }
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void dumpH264EncoderInfo() {
        MediaCodecInfo encoder = selectCodec(MIME_TYPE);
        Log.i(TAG, "encoder name: " + encoder.getName());
        MediaCodecInfo.CodecCapabilities cap = encoder.getCapabilitiesForType(MIME_TYPE);
        int len = cap.colorFormats.length;
        Log.i(TAG, "supported color format by H.264 encoder:");
        for (int i = 0; i < len; i++) {
            Log.i(TAG, formatColorFormat(cap.colorFormats[i]));
        }
        len = cap.profileLevels.length;
        Log.i(TAG, "supported profile level by H.264 encoder:");
        for (int i = 0; i < len; i++) {
            Log.i(TAG, formatProfileLevel(cap.profileLevels[i]));
        }
    }

    @SuppressLint("NewApi")
    public static boolean supportColorFormat(int desColorFormat) {
        MediaCodecInfo encoder = null;
        if (use265) {
            encoder = selectCodec("video/hevc");
        } else {
            encoder = selectCodec(MIME_TYPE);
        }

        if (encoder == null) {
            return false;
        }

        MediaCodecInfo.CodecCapabilities cap = null;
        if (use265) {
            cap = encoder.getCapabilitiesForType("video/hevc");
        } else {
            cap = encoder.getCapabilitiesForType(MIME_TYPE);
        }

        int len = cap.colorFormats.length;
        for (int i = 0; i < len; i++) {
            if (cap.colorFormats[i] == desColorFormat) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static String getName() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        MediaCodecInfo encoder = null;
        if (use265) {
            encoder = selectCodec("video/hevc");
        } else {
            encoder = selectCodec(MIME_TYPE);
        }
        return encoder.getName();
    }

    /**
     * Always returns Unknown, so the SoC checks in isSpecialModel matter only if mSocId is
     * reassigned.
     */
    public static SocId getSocId() {
        return SocId.Unknown;
    }

    @SuppressLint("NewApi")
    public static String formatProfileLevel(MediaCodecInfo.CodecProfileLevel profileLevel) {
        String sProfile, sLevel;
        switch (profileLevel.profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                sProfile = "AVCProfileBaseline";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                sProfile = "AVCProfileMain";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                sProfile = "AVCProfileExtended";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                sProfile = "AVCProfileHigh";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                sProfile = "AVCProfileHigh10";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                sProfile = "AVCProfileHigh422";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                sProfile = "AVCProfileHigh444";
                break;

            default:
                sProfile = "Unknown profile";
        }
        switch (profileLevel.level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                sLevel = "Level 1";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                sLevel = "Level 1b";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                sLevel = "Level 1.1";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                sLevel = "Level 1.2";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                sLevel = "Level 1.3";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                sLevel = "Level 2";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                sLevel = "Level 2.1";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                sLevel = "Level 2.2";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                sLevel = "Level 3";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                sLevel = "Level 3.1";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                sLevel = "Level 3.2";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                sLevel = "Level 4";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                sLevel = "Level 4.1";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                sLevel = "Level 4.2";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                sLevel = "Level 5";
                break;

            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                sLevel = "Level 5.1";
                break;

            default:
                sLevel = "Unknown level: " + Integer.toHexString(profileLevel.level);
        }
        return sProfile + ", " + sLevel;
    }

    public static boolean get_hardware_encoder_enable() {
        return AdaptFeature.getInstance().mHardware_encoder_enable;
    }

    public static boolean support_hardware_white_list() {
        return AdaptConfigMgr.getInstance().SupportHardcode();
    }

    public static boolean support_hw265enc_white_list() {
        return AdaptConfigMgr.getInstance().getHwHevcEnc() == 1;
    }

    /**
     * Checks run in order: HTC, Xiaomi, model GT-I9100 and an Intel SoC return false first; a
     * HuaweiK3 SoC returns true; any other device returns true only on API 16. getColorFormat uses
     * the result to choose NV21 over NV12.
     */
    public static boolean isSpecialModel() {
        if (Build.MANUFACTURER.compareToIgnoreCase("HTC") == 0)
            return false;
        if (Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0)
            return false;
        if (Build.MODEL.compareToIgnoreCase("GT-I9100") == 0)
            return false;
        if (mSocId == SocId.Intel)
            return false;
        if (mSocId == SocId.HuaweiK3) {
            Log.e(TAG, "LYN-----SocId :" + mSocId);
            return true;
        }
        if (Build.VERSION.SDK_INT == 16)
            return true;
        else
            return false;
    }

    /**
     * Called after a rebuild has made a new input surface and before the codec starts, so the
     * frame producer can switch to curEncoderSurface.
     */
    public interface SurfaceChnageListener {
        public void onEncodeSurfaceChanged();
    }

    public void setSurfaceChnageListener(SurfaceChnageListener lis) {
        scListener = lis;
    }

    @SuppressLint("NewApi")
    public static void setColorFormat(int desColorFormat) {
        Assert.assertTrue("invalid color format", desColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || desColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        Log.i(TAG, "preferred color format: " + formatColorFormat(desColorFormat));
        mColorFormat = desColorFormat;
    }

    /**
     * Translates the MediaCodec color constant into this class's YUV_* codes: planar gives
     * YUV_I420, semi-planar gives NV21 or NV12 by isSpecialModel, and any other value fails the
     * assertion.
     */
    public static int getColorFormat() {
        switch (mColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return YUV_I420;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:

                if (isSpecialModel()) {
                    Log.e(TAG, "LYN------is SpecialModel");
                    return YUV_NV21;
                }
                Log.e(TAG, "LYN------is not SpecialModel");
                return YUV_NV12;
            default:
                Assert.assertTrue("invalid color format!", false);
        }
        return 0;
    }
	@SuppressLint("NewApi")
    private void resetVideoCodec() {
		try {
			mediaCodec.stop();
			mediaCodec.release();
			mSpsPps = null;
			if (curEncoderSurface != null) {
				curEncoderSurface.release();
				curEncoderSurface = null;
			}
			
			if (use265) {
	            mediaCodec = MediaCodec.createEncoderByType("video/hevc");
	        } else {
	            mediaCodec = MediaCodec.createEncoderByType("video/avc");
	        }

			mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
			mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			
			try {
				curEncoderSurface = mediaCodec.createInputSurface();
			} catch (Exception e) {
			}
			
			if(null != scListener)
			{
			    scListener.onEncodeSurfaceChanged();
			}			

			mediaCodec.start();
		} catch (Throwable t) {
			t.printStackTrace();
			Log.i(TAG, "set new bitrate failed!");
		}
	}
	
    @SuppressLint("NewApi")
    public void ResetMedaiCodec(int newWidth, int newHeight)
    {
        try
        {
            mediaCodec.stop();
            mediaCodec.release();
            mSpsPps = null;
            if (curEncoderSurface != null)
            {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
            
            if (use265)
            {
                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
            }
            else
            {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
            }
    
            mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, newHeight);
            mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, newWidth);
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
            mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    
            try
            {
                curEncoderSurface = mediaCodec.createInputSurface();
            }
            catch (Exception e)
            {
            }

            if(null != scListener)
            {
                scListener.onEncodeSurfaceChanged();
            }

            mediaCodec.start();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            Log.i(TAG, "set new bitrate failed!");
        }
    }
	
	@SuppressLint("NewApi")
    private void updateBitrate()
    {
	    if(useSurfaceSource)
	    {
	        if( needResetEncoder || needUpdateEncodeBitRate)
	        {
	            try
	            {
	                mediaCodec.stop();
	                mediaCodec.release();
	                mSpsPps = null;
	                if (curEncoderSurface != null)
	                {
	                    curEncoderSurface.release();
	                    curEncoderSurface = null;
	                }
	
	                if (use265)
	                {
	                    mediaCodec = MediaCodec.createEncoderByType("video/hevc");
	                }
	                else
	                {
	                    mediaCodec = MediaCodec.createEncoderByType("video/avc");
	                }
	
	                mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
	                mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	
	                try
	                {
	                    curEncoderSurface = mediaCodec.createInputSurface();
	                }
	                catch (Exception e)
	                {
	                }
	
	                if(null != scListener)
	                {
	                    scListener.onEncodeSurfaceChanged();
	                }
	
	                mediaCodec.start();
	            }
	            catch (Throwable t)
	            {
	                t.printStackTrace();
	                Log.i(TAG, "set new bitrate failed!");
	                mIsValid = false;
	            }
	            
	            needResetEncoder = false;
	            needUpdateEncodeBitRate = false;
	        }
	        return;
	    }
	    else if(needUpdateEncodeBitRate)
	    {
	        Log.i(TAG, "new bitrate: " + mNewBitrate);
	        try
	        {
	            mediaCodec.stop();
	            mediaCodec.release();
	            mSpsPps = null;
	
	            if (use265)
	            {
	                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
	            }
	            else
	            {
	                mediaCodec = MediaCodec.createEncoderByType("video/avc");
	            }
	            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
	            mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	            mediaCodec.start();
	            Log.i(TAG, "set new bitrate OK!");
	        }
	        catch (Throwable t)
	        {
	            t.printStackTrace();
	            Log.i(TAG, "set new bitrate failed!");
	            mIsValid = false;
	        }
	        
	        needUpdateEncodeBitRate = false;
	    }
	}

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void close() {
        try {
            if (mediaCodec != null) {
                if (mIsValid) {
                    mediaCodec.stop();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            if (curEncoderSurface != null) {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        Log.i(TAG, "finalize");
        close();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void inputDataDone(int ptsMs, long discardPts) {
		try {
			if (!mIsValid) {
				Log.i(TAG, "invalid state, return");
				return;
			}
			
			if(recordMp4State == 0)
			{
				return;
			}
			
			// Runs before the buffer arrays are fetched, because a rebuild replaces mediaCodec and
			// arrays from the old instance would be stale.
			updateBitrate();
			
			if(initPtsDiff == -1 && ptsMs > 0)
			{
				initPtsDiff = ptsMs;
			}

			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

			if (!useSurfaceSource) {
				ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
	
				// Copies the whole mInputSize frame from mInputBuffer, and the caller must have
				// filled it before this call. A 0 timeout polls once, and the fallback waits up to
				// 200,000 µs, which is 200 ms.
				int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
	
				// wait briefly for an input buffer; the frame is skipped if none is freed
				if(inputBufferIndex < 0) {
				    inputBufferIndex = mediaCodec.dequeueInputBuffer(200 * 1000);
	            }
	            
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					mInputBuffer.rewind();
					inputBuffer.put(mInputBuffer);
					// ptsMs is widened to long before scaling to microseconds; as an int,
					// 1000*ptsMs would overflow once ptsMs passed 2,147,483 (about 35.8 minutes).
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, mInputSize, 1000 * (long) ptsMs, 0);
					inputCounts++;
				}
			}

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

			// Drains every output buffer ready now without waiting, so one input call can emit
			// zero or several encoded frames.
			while (outputBufferIndex >= 0) {
			    // The first output buffer seen after initPtsDiff becomes positive sets the
			    // codec-time origin for the rewrite below.
			    if(getInitPts == 0L && initPtsDiff > 0)
			    {
			        getInitPts = bufferInfo.presentationTimeUs;
			    }
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				// The first buffer of each codec instance is stored as SPS/PPS, not sent as a
				// frame; it is forwarded only in state 2, with ptsMs 0 and muxSps false.
				if (mSpsPps == null) {
					mSpsPps = new byte[bufferInfo.size];
					outputBuffer.get(mSpsPps);

					if(recordMp4State == 2)
					{
						mOutputBuffer.rewind();
						mOutputBuffer.put(mSpsPps);
	                     
						outputDataDone(mOutputBuffer.position(), false, 0, discardPts);
					}
				} else {
					byte[] array = new byte[bufferInfo.size];
					outputBuffer.get(array);
					
					int fixPtsMs = 0;
					// Maps codec time onto the caller's clock: with initPtsDiff 5000, getInitPts
					// 2,000,000 µs and a buffer at 2,066,000 µs, fixPtsMs = 5000 + 66 = 5066. If
					// no positive ptsMs has been seen, fixPtsMs stays 0.
					if(initPtsDiff > 0)
					{
					    long ptsTrans = bufferInfo.presentationTimeUs - getInitPts;
					    fixPtsMs = (int) (initPtsDiff + ptsTrans / 1000);
					}

					sendOutputData(array, fixPtsMs, discardPts);
					Log.i(TAG, "dequeueOutputBuffer===========================outputCounts=======" + outputCounts + "=========================ptsMs=======" + ptsMs);
					outputCounts++;
				}
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public long inputCounts = 0;
	public long outputCounts = 0;

    /**
     * Builds the outgoing frame in mOutputBuffer from position 0, so each call overwrites the
     * previous frame. The size passed to native is the buffer's position after the optional
     * SPS/PPS and the frame.
     */
    private void sendOutputData(byte[] array, int ptsMs, long discardPts) {
        mOutputBuffer.rewind();
        boolean muxSps = isKeyFrame(array);
        if (muxSps && recordMp4State == 1) {
            mOutputBuffer.put(mSpsPps);
        }
        
        if(checkDataRate)
        {
            // 20 * 1024 = 20,480 bytes per second is the threshold. After 60 low readings a reset
            // is requested, at most once per 300,000 ms (5 minutes); updateBitrate acts on it only
            // in Surface mode.
            long Bps = checkDataRate(array.length);
            if(Bps > 0 && Bps < 20 * 1024){ // < 20K
                lowDataCount ++;
                
                if(lowDataCount >= 60)
                {
                    long curTime = System.currentTimeMillis();
                    if(curTime - lastRestEncoderTime > 300 * 1000) //300s check
                    {
                        lastRestEncoderTime = curTime;
                        SDKToolkit.sdkLogString(5,   "continuous low data need reset encoder");
                       
                        needResetEncoder = true;
                    }
                }
            }
            else if (Bps >= 20*1024) {
                lowDataCount = 0;
            }
        }
        
        mOutputBuffer.put(array);
        outputDataDone(mOutputBuffer.position(), muxSps, ptsMs, discardPts);
    }

    /**
     * Receives the count of valid bytes at the start of mOutputBuffer, whether SPS/PPS was
     * prefixed, the rewritten timestamp in ms, and discardPts.
     */
    private native void outputDataDone(int size, boolean muxSps, int ptsMs, long discardPts);    
	/**
	 * Reads the NAL header at index 4, just after a 4-byte start code. In H.264 the low 5 bits
	 * give type 5 (IDR slice) or 6 (SEI). In HEVC bits 1 to 6 give types 19 or 20, the IDR types.
	 */
	private boolean isKeyFrame(byte[] array) {
        if (use265) {
            int flag = (array[4] & 0x7E) >> 1;
            return (flag == 19) || (flag == 20);
        } else {
            byte flag = (byte) (array[4] & 0x1F);
            return (flag == 5) || (flag == 6);
        }
    }

    @SuppressLint("NewApi")
    public static MediaCodecInfo selectCodec(String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo[] codecInfos = null;
            try {
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                codecInfos = mediaCodecList.getCodecInfos();
            } catch (Exception e) {
                codecInfos = new MediaCodecInfo[0];
                Log.e("ljc", "Catch Exception:" + e.toString());
            }
            int codecNum = codecInfos.length;
            for (int i = 0; i < codecNum; i++) {
                MediaCodecInfo codecInfo = codecInfos[i];
                if (codecInfo.isEncoder()) {
                    String[] types = codecInfo.getSupportedTypes();
                    int typeNum = types.length;
                    for (int j = 0; j < typeNum; j++) {
                        if (types[j].equalsIgnoreCase(mimeType)) {
                            return codecInfo;
                        }
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        int cnt = MediaCodecList.getCodecCount();
        for (int i = 0; i < cnt; i++) {
            MediaCodecInfo cinfo = MediaCodecList.getCodecInfoAt(i);
            if (cinfo.isEncoder()) {
                String[] types = cinfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return cinfo;
                    }
                }
            }
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    public static String formatColorFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return "COLOR_FormatYUV420Planar";
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return "COLOR_TI_FormatYUV420PackedSemiPlanar";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return "COLOR_FormatYUV420SemiPlanar(NV12)";
            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                return "COLOR_QCOM_FormatYUV420SemiPlanar";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface:
                return "COLOR_FormatSurface";
        }
        return "Unknown color format: " + Integer.toHexString(colorFormat);
    }

    private static final String MIME_TYPE = "video/avc";

    /**
     * mNewBitrate always takes the new value, but a rebuild is requested only when it differs from
     * lastEstBitRate by more than 20,480. From 1,000,000, a request for 1,010,000 only stores the
     * value, while 1,030,000 (difference 30,000) sets the flag and becomes the new reference.
     */
    private void setNewBitrate(int newBitrate) {
        Log.i(TAG, "set new bitrate to " + newBitrate);
        mNewBitrate = newBitrate;
        if(Math.abs(mNewBitrate - lastEstBitRate) > 20*1024)
        {
            lastEstBitRate = mNewBitrate;
            needUpdateEncodeBitRate = true;
        }
    }
    
    @SuppressLint("NewApi")
    public void setRecordMP4(boolean isRecord)
    {
        // Switching to state 1 keeps encoding running and makes key frames carry SPS/PPS ahead of
        // a codec rebuild, while state 2 also sends the captured SPS/PPS buffer on its own.
        if(isRecord)
        {
            recordMp4State = 2; //是否需要记录SPS和PPS
        }
        else
        {
            recordMp4State = 1;  // 为了重置编码而做的准备，准确的获得SPS和PPS
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private int getBitRateMode() {
        // Defaults to 1, which is MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR, unless the
        // adapt config enables an OMX override.
        int bitRateMode = 1;
        if (AdaptConfigMgr.getInstance().isOmxBitrateModeEnable()) {
            bitRateMode = AdaptConfigMgr.getInstance().getOmxBitrateMode();
        }

        return bitRateMode;
    }
}
