/*
 * Static helper for a native media SDK. Loading the class loads the native libraries, and it
 * exposes many native getters for SDK settings plus Java-side helpers. A UID, small status ints
 * and a hardware description are kept in private SharedPreferences reached through a static
 * application context, so setContext, setApplicationContext or the status methods must run before
 * anything is persisted. initSDKLog records the log folder in sdkLogPath, and packetCurrentSdkLog
 * later zips and prunes that folder. Strings passed to logCallback reach a LogListener through a
 * handler thread that setLogListener creates and releaseHandle tears down.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

import j.u.a.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDKToolkit
{
	public static final String INKE_SDK_UID = "inke_sdk_uid";
	public static final String INKE_DEFAULT_UID = "000000000";

	/**
	* 判断一个UID是否无效
	**/
	public static boolean IsEmptyUID(String uid)
	{
		// TextUtils.isEmpty already covers null and "", and " " and "0" also count as no UID, so
		// setUID refuses them and getUID falls back past them.
		return TextUtils.isEmpty(uid)
			|| uid.equals("")
			|| uid.equals(" ")
			|| uid.equals("0");
	}

	// 获取缓存的UID，无效时取本地保存的UID，否则取默认值
	public static String getUID()
	{
		// Lookup order is the cached field, then the stored preference, then INKE_DEFAULT_UID;
		// with no context yet, mCurUid stays empty and the preference is tried again on the next
		// call.
		if(IsEmptyUID(mCurUid))
		{
			if(globalAplicationContext != null)
			{
				mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
				if(mCache != null)
				{
					// A missing key yields "000000000", which passes IsEmptyUID, so after this
					// read later calls no longer consult preferences until setUID replaces the
					// value.
					mCurUid = mCache.getString(SDKToolkit.INKE_SDK_UID, SDKToolkit.INKE_DEFAULT_UID);
				}
			}
		}

		String log = "SDKToolKit getUID: " + mCurUid;
		// Covers the case where no context was set and mCurUid is still null.
		return IsEmptyUID(mCurUid) ? SDKToolkit.INKE_DEFAULT_UID : mCurUid;
	}

	public static void setUID(String uid)
	{
		String log1 = "setUID :" + uid;
		// A rejected UID leaves both the in-memory value and the stored value unchanged.
		if(IsEmptyUID(uid))
		{
			String log = "SDKToolKit setUID fail uid:" + uid;
			return;
		}

		// Memory is updated before the context check, so the UID is served by getUID even when it
		// cannot be persisted yet; apply() writes asynchronously.
		mCurUid = uid;
		if(globalAplicationContext != null)
		{
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			if(mCache != null)
			{
				mCache.edit().putString(SDKToolkit.INKE_SDK_UID, uid).apply();
			}
		}
	}

	public static void setContext(Context context)
	{
		// Keeps the application context rather than the one passed in, so this static field does
		// not pin an Activity; a null argument throws NullPointerException.
		globalAplicationContext = context.getApplicationContext();
		String log = "setContext globalAplicationContext:" + globalAplicationContext;
	}

	public static void setForcePushAudio(boolean forcePushAudio)
	{
		isForcePushAudio = forcePushAudio;
	}

	public static boolean getForcePushAudio()
	{
		return isForcePushAudio;
	}

	public static String mCurUid;
	
	// 日志级别
	public static final int LOG_LEVEL_NOLOG = 0;
	public static final int LOG_LEVEL_VERBOSE = 1;
	public static final int LOG_LEVEL_DETAIL = 2;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_WARNING = 4;
	public static final int LOG_LEVEL_ERROR = 5;
	public static final int LOG_LEVEL_CRITICAL = 6;
	public static final int LOG_LEVEL_FATAL = 7;

	public static boolean isForcePushAudio = false;
	public static Context globalAplicationContext;
	// for getting key value
	public static SharedPreferences mCache;
	/**
	 * Starts at 0, the same value as KRNS_ENV_PUBLIC, and is returned by getKrnsEnv.
	 */
	public static int mKrnsEnv = 0;

	/**
	 * Set by initSDKLog and given a default by packetCurrentSdkLog when still unset.
	 */
	public static String sdkLogPath;

	public static final int SDK_GET_INT_IS_FM = 1000;
	public static final int SDK_GET_INT_CM_MODE = 1001;
	public static final int SDK_GET_INT_PUB_REPLAY = 1002;

	/**
	 * Message code shared by logCallback and the handler built in setLogListener.
	 */
	public static final int LOG_SDK_MESSAGE = 1;

	/**
	 * Runs once when the class is first used; loadLibraries is called before native_init, so the
	 * native call comes after library loading.
	 */
	static
	{
		VideoEngine.loadLibraries();
		native_init();
	}

	public static boolean IsNeedSupportZego()
	{
		return true;
	}

	public static boolean IsNeedSupportST()
	{
		return true;
	}

	public static native void native_init();

	public static native void completePing(String host, String info);
	/**
	 * 获取SDK调试标志
	 */
	public static native int getSdkDebugFlag();

	/**
	 * 获取RA兜底ip:port
	 */
	public static native String getBackUrl();

	public static native String getDoMain();

	/**
	 * 重新获取一次流地址
	 */
	public static native String[] getOptAddress(String url);

	public static native String getStreamId(String url);

	public static native String getRoomId(String url);

	public static native String getUrlHost(String url);

	/**
	 * 获取缓存成功的FastAddress
	 */
	public static native String getFastServerInfo(String ukey);

	/**
	 * 获取音量因子
	 */
	public static native float getAlScale();

	public static native int getMaxDelayForChase();

	public static native int getMinDelayForChase();

	public static native float getFastChaseRate();

	public static native float getSlowChaseRate();

	/**
	 * 网络切换通知
	 *
	 * @param isConnected 当前网络是否可用
	 */
	public static native void networkChangedByFlag(boolean isConnected);

	/**
	 * 判断云控IQA是否开启
	 */
	public static native boolean getIqaEnable();

	/**
	 * 判断云控推流IFame质量控制是否开启
	 */
	public static native boolean getNeedOptimize();
	
	/**
	 * 判断是否需要快速拉流
	 */
	public static native boolean getNeedFastPull();

	public static native int getKrnsDebug();

	public static native int getIkNewProcess();

	/**
	 * 获取房间号
	 * 需要先初始化setParseUrl
	 */
	public static native String getKronosRoomID();

	/**
	 * 是否强制为langer引擎开启硬解
	 */
	public static native int getKronosPlayerFlag();

	public static native int getKronosPos();

	public static native int getKronosSlot();

	public static native boolean setParseUrl(String url);

	public static native boolean initSdkLog(String sdkLogPath, int logFileLevel, int consoleLogLevel);

	public static native void sdkLogString(int logLevel, String log);

	public static native int getEnableFullSelfBeauty();

	public static native int getFEC();

	public static native String getForwardUrl();

	public static native boolean getFourVideo();

	public static native int getVAD();

	public static native int getOpus();

	public static native int getAACType();

	public static native int getAACBitrate();

	public static native int getEnableCaptuneFaceSelf();

	public static native int getBitrate();

	public static native int getFps();

	public static native int getTargetWidth();

	public static native int getTargetHeight();

	public static native int getDisableFaceSei();
	
	public static native int getChorus();

	public static native int getIntValue(int type);

	public static native String checkCacheURL(String originl, boolean bNeedFastDns);

	public static native void updateAddress(String host, String address);

	public static String Version()
	{
		return "202007281622";
	}

	public static native String Version(int version);

	public static void setKrnsEnv(int env)
	{
	}

	// @Obsolete
	public static final int KRNS_ENV_PUBLIC = 0;
	public static final int KRNS_ENV_TEST = 1;
	public static final int KRNS_ENV_QA = 2;

	public static int getKrnsEnv()
	{
		return mKrnsEnv;
	}

	// 从url中解析streamId
	public static String getKrnsRoomID(String url)
	{
		String session = "";

		// An empty URL yields ""; a null URL throws NullPointerException.
		if (url.length() < 1)
			return session;

		int queryStart = url.indexOf("?");
		if (queryStart < 0)
		{
			queryStart = url.length();
		}
		int lastSlash = url.lastIndexOf("/");
		session = url.substring(lastSlash + 1, queryStart);

		return session;
	}
	
	/**
	 * 解析url中ikKrnsPos的位置值
	 */
	public static int getKrnsPos(String url)
	{
		int log = 0;

		if (url.length() < 1)
			return log;

		String lg = "ikKrnsPos=";
		int pos = url.indexOf(lg);
		if (pos < 0)
			return log;

		// Reads exactly one character after the 10-character key, so "ikKrnsPos=37" gives 3; only
		// a single digit 0–9 parses, and a non-digit throws NumberFormatException.
		log = Integer.valueOf(url.substring(pos + 10, pos + 11));

		return log;
	}

	public static int getKrnsSlot(String url)
	{
		int slot = 0;

		if (url.length() < 1)
			return slot;

		int pos = url.indexOf("ikKnSlot=");
		if (pos < 0)
			return slot;

		// Same single-character read after the 9-character key, e.g. "…ikKnSlot=5&a=1" gives 5.
		slot = Integer.valueOf(url.substring(pos + 9, pos + 10));

		return slot;
	}

	public static Handler handler = null;
	public static HandlerThread myHandlerThread = null;
	/**
	 * A weak reference, so this static holder does not keep the listener alive; once it is
	 * collected, queued log messages are silently dropped.
	 */
	public static WeakReference<LogListener> mLogListener = null;

	public interface LogListener
	{
		public void onSDKLog(String text);
	}

	public interface mediaSdkPushResultListener
	{
		public void onMediaSdkPushResult(String mediaSdkPushInfo);
	}

	public static void SDKLogString(int logLevel, String logs)
	{
		// The prefix marks Java-side lines inside the shared native log.
		sdkLogString(logLevel, "[ANDROID_APP]" + logs);
	}

	public static void initSDKLog(String logPath,int logLevel, int printLevel)
	{
		// A usable path must be at least two characters; otherwise a fixed default folder on
		// external storage is used, and mkdir creates only its last level.
		if(null != logPath && logPath.length() > 1)
		{
			sdkLogPath = logPath;
		}
		else
		{
			sdkLogPath = "/sdcard/InkeSdkLog";
			File baseFolder = new File(sdkLogPath);
			if (!baseFolder.exists() && !baseFolder.isDirectory())
			{
				baseFolder.mkdir();
			}
		}
		// Any level above LOG_LEVEL_NOLOG enables file logging; level 0 passes a null path to
		// native code.
		if(logLevel > SDKToolkit.LOG_LEVEL_NOLOG)
		{
			String sdkLogFile = sdkLogPath+"/InkeSDKLog-Android";
			int totalNum = 0;
			File f = new File(sdkLogPath);
			File[] files = f.listFiles();
			// Counts every file whose name contains the base log name, including the base file
			// itself.
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i].isFile())
				{
					if(files[i].getName().contains("InkeSDKLog-Android"))
					{
						++totalNum;
					}
				}
			}
			// Past 40 matches, every rotated file (name containing the base name followed by "-")
			// is deleted and only the base file is kept; e.g. 41 matches removes up to 40 files.
			if(totalNum > 40)
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isFile())
					{
						if(files[i].getName().contains("InkeSDKLog-Android-"))
						{
							files[i].delete();
						}
					}
				}
			}
			// The console level is always passed as 0 here.
			SDKToolkit.initSdkLog(sdkLogFile, logLevel, 0);
		}
		else
		{	
			SDKToolkit.initSdkLog(null, logLevel, 0);
		}
	}

	public static void setMediaSdkPushResultListener(final mediaSdkPushResultListener listener)
	{
		// The listener is called once, synchronously, on the calling thread, with info from a
		// fresh QualityAssurancePoly; nothing is stored, and a null listener throws
		// NullPointerException.
		String mediaSdkPushInfo = new QualityAssurancePoly().getMediaSdkPushInfo();
		listener.onMediaSdkPushResult(mediaSdkPushInfo);
	}

	public static String packetCurrentSdkLog(String outPath)
	{
		// Falls back to the same default folder as initSDKLog when logging was never initialised.
		if(null == sdkLogPath || sdkLogPath.length() < 1)
		{
			sdkLogPath = "/sdcard/InkeSdkLog";
		}
		// The empty branch means a caller path longer than one character is used as given.
		if(null != outPath && outPath.length() > 1)
		{
		}
		else
		{
			outPath = sdkLogPath + "/dist.zip";
		}
		File inFile = new File(sdkLogPath);
		if(!inFile.exists() || !inFile.isDirectory())
		{
			return null;
		}
		File distFile = new File(outPath);
		// A stale archive is removed first; the default "dist.zip" name does not match the log
		// pattern, so the archive never includes itself.
		if(distFile.exists() && distFile.isFile())
		{
			distFile.delete();
		}

		File zipFile = new File(outPath);
		ZipOutputStream zos = null;
		try
		{
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}

		FileInputStream fis;
		File[] files = inFile.listFiles();

		try{
			for(int i = 0; i < files.length; ++i)
			{
				if(files[i].isFile())
				{
					if(files[i].getName().contains("InkeSDKLog-Android"))
					{
						fis = new FileInputStream(files[i]);
						try
						{
							zos.putNextEntry(new ZipEntry(files[i].getName()));
							int temp = 0;
							// Copies one byte at a time; each entry is closed implicitly by the
							// next putNextEntry or by close().
							while((temp = fis.read()) != -1)
							{
								zos.write(temp);
							}
						}
						finally
						{
							fis.close();
						}
						// Rotated files are deleted once archived, while the base log file is
						// zipped but kept.
						if(files[i].getName().contains("InkeSDKLog-Android-"))
						{
							files[i].delete();
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The stream is closed even after an IOException, which writes the zip directory, and
		// outPath is still returned, so the archive may hold only the files copied before the
		// error.
		try
		{
			zos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return outPath;
	}

	public static boolean delFile(File file)
	{
		if(!file.exists())
		{
			return false;
		}
		else
		{
			if(file.isDirectory())
			{
				// Depth-first, children before the parent, because File.delete fails on a
				// non-empty directory; the children's results are ignored and only the top-level
				// result is returned.
				for(File childFile: file.listFiles())
				{
					delFile(childFile);
				}
			}
			return file.delete();
		}
	}

	/**
	 * Synchronized on the class lock, like getHardwareString, since both reassign the shared
	 * mCache.
	 */
	public static synchronized void setApplicationContext(Context context)
	{
		String contextLog;
		globalAplicationContext = context.getApplicationContext();
		contextLog = "setApplicationContext globalAplicationContext:" + globalAplicationContext;
		if (globalAplicationContext != null)
		{
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			// -1 when the marker is absent; any value other than 3 triggers a one-time wipe of the
			// "neptune" folder under the app's external files directory.
			int vi = mCache.getInt("InkeSdkBeautyVserion", -1);
			try
			{
				// getExternalFilesDir can return null when external storage is unavailable; the
				// resulting exception is swallowed, so both the wipe and the marker update are
				// skipped.
				File targetFolder = new File(globalAplicationContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "neptune");
				String versionLog = "InkeSdkBeautyVserion vi:" + vi;
				//VersionCode
				if (vi != 3)
				{
					// The marker is written before deleting, so a failed or partial delete is not
					// retried on later calls.
					mCache.edit().putInt("InkeSdkBeautyVserion", 3).apply();
					if (targetFolder.exists())
					{
						contextLog = "InkeSdkBeautyVserion delete beauty files:" + targetFolder.getPath();
						delFile(targetFolder);
					}
				}
			}
			catch (Exception e)
			{
			}
		}

	}

	public static boolean netWorkState()
	{
		boolean bResult = false;
		try
		{
			if (globalAplicationContext != null && null != globalAplicationContext)
			{
				ConnectivityManager connectivityman = (ConnectivityManager) globalAplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = connectivityman.getActiveNetworkInfo();
				// Requires an active network that is both available and connected; no active
				// network, or any exception such as a missing permission, yields false.
				if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected())
					bResult = true;
				else
					bResult = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bResult;
	}
	
	// 网络环境改变的回调，通知SDK
	public static void networkChanged()
	{
		// Sends only the current state once; the caller must invoke this on each connectivity
		// change.
		networkChangedByFlag(netWorkState());
	}

	public static void logCallback(String logStr)
	{
		// Copies the field to a local first, so a concurrent releaseHandle nulling it cannot cause
		// a NullPointerException between the check and the send.
		Handler h = handler;
		if(h != null)
		{
			Message msg = h.obtainMessage();
			if(msg == null)
			{
				msg = new Message();
			}
			msg.what = LOG_SDK_MESSAGE;
			msg.obj = logStr;
			// Delivery happens on the handler thread, not the caller's; before setLogListener, or
			// after releaseHandle, the string is dropped.
			h.sendMessage(msg);
		}
	}
	public static void releaseHandle()
	{
		if(myHandlerThread != null)
		{
			// Quitting the looper discards pending messages; the handler is then cleared and
			// nulled, so the next setLogListener builds a fresh thread and handler.
			myHandlerThread.quit();
			myHandlerThread = null;
		}
		if(handler != null)
		{
			if(handler.hasMessages(LOG_SDK_MESSAGE)) 
			{
				handler.removeMessages(LOG_SDK_MESSAGE);
			}
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static void setLogListener(final LogListener mlogListener)
	{
		mLogListener = new WeakReference<LogListener>(mlogListener);
		// The thread and handler are created once and reused, so a repeat call only swaps the
		// weakly held listener.
		if(myHandlerThread == null)
		{
			myHandlerThread = new HandlerThread("sdklog-handler-thread");
			myHandlerThread.start();
		}
		if(handler == null)
		{
			handler = new Handler(myHandlerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
						case LOG_SDK_MESSAGE:
							if (mLogListener != null)
							{
								LogListener listener = mLogListener.get();
								if(listener != null)
								{
									listener.onSDKLog((String)msg.obj);
								}
							}
							break;
						default:
							break;
					}
				}
			};		
		}
	}
	public static int getLastStatus(Context context, String key)
	{
		int tempStatus = -1;
		// Side effect: replaces the global context and mCache, the same preferences file used for
		// the UID.
		globalAplicationContext = context.getApplicationContext();
		if(globalAplicationContext != null)
		{
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			// Returns -1 when the key is absent or the context is null.
			tempStatus = mCache.getInt(key, -1);
		}
		return tempStatus;
	}
	public static void setLastStatus(Context context, String key, int tempStatus)
	{
		globalAplicationContext = context.getApplicationContext();
		if(globalAplicationContext != null)
		{
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			// apply() is asynchronous, so an immediate read through getLastStatus still sees the
			// new value from the in-memory preferences.
			mCache.edit().putInt(key, tempStatus).apply();
		}
	}
	public static synchronized String getHardwareString()
	{
		// Cached in memory for the process lifetime and in a separate preferences file across
		// launches; mCache is left pointing at that file, which is harmless because other methods
		// reassign it before use.
		if (mHardwareString == null)
		{
			if (globalAplicationContext != null)
			{
				mCache = globalAplicationContext.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
				String gpu = null;
				gpu = mCache.getString("InkeSdkGPUString", null);
				if(!TextUtils.isEmpty(gpu))
				{
					mHardwareString = gpu;
					String log = "get gpu from cache:" +  mHardwareString;
				}
				else
				{
					// The GL renderer is queried only on API 21 and up; older devices get fixed
					// text in its place.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						a_2 glTest = a_2.a(2, null, false, 0, false);
						glTest.a(1, 1).b();
						gpu = GLES20.glGetString(GLES20.GL_RENDERER);
						glTest.d();
					}
					else
					{
						gpu = "API Level is lower than 21";
					}
					// Format is "[renderer][cpu info]"; it is persisted so later launches skip the
					// GL work, and with no context set the method returns null.
					mHardwareString = "[" + gpu + "][" + CpuInfo.getInstance().getInfomation() + "]";
					mCache.edit().putString("InkeSdkGPUString", mHardwareString).apply();
					String log = "get gpu from GPU:" + mHardwareString;
				}
			}
		}

		String log = "HWS:" + mHardwareString;
		return mHardwareString;
	}
	
	public static native int getPlayerAOut();
	public static native int getDecoderMode();
	public static native boolean getEnableSpeechEngine();
	public static native boolean getClsSecondOpenEnable();
	public static native String getPushHost();
	public static native int getLinkPath();
	public static native int getProfile();
	public static native boolean getHevcEnable();
	public static native int getPullHevc();
	public static native boolean getEnableDRC();
	public static native String getMixBGImg();
	// 音频增益控制，返回增益后的声音
	public static native void audioGainControl(ByteBuffer pcmBuffer);
	
	/**
	 * Read and written only inside getHardwareString, under the class lock.
	 */
	public static String mHardwareString = null;
}
