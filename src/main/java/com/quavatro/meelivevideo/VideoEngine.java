/*
 * Loads the native libraries the video code depends on and records success in one static flag that
 * later calls check before doing any work. One path takes library names and lets the runtime find
 * them. The other scans a directory tree with getFilePath into a map from file name to absolute
 * path, then loads a fixed, ordered list of names from that map and stops at the first one that is
 * missing or fails. loadLibrary loads a single file by path and does not touch the flag.
 * isCompatibleDevice returns the NEON check from CpuInfo.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEngine
{
    public static final String TAG = "VideoEngine";

    /**
     * Shared by both loadLibraries overloads. It is set to true only after every library in that
     * overload's list has loaded, and nothing here resets it, so once it is true later calls load
     * nothing.
     */
    public static boolean isLibsLoaded = false;
    public static VideoEngine s_Inst;

    /**
     * Lazily creates the single instance. The method is synchronized, so concurrent first calls
     * still create only one instance.
     */
    public static synchronized VideoEngine getInst() {
        if (s_Inst == null) {
            s_Inst = new VideoEngine();
        }
        return s_Inst;
    }

    // Collects file name -> absolute path for every file below the directory
    public static void getFilePath(Map<String, String> mapFiles, File file) {
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path adds nothing to the map.
        if (files == null) return;

        for (File f : files) {
            if (f.isFile()) {
                String name = f.getName();
                String path = f.getAbsolutePath();
                // When two subdirectories hold files with the same name, the later put overwrites
                // the earlier one. The path that is kept then depends on listFiles order, so only
                // one copy of, say, libyuv.so is ever loaded.
                if (mapFiles.containsKey(name)) {
                    String.format("%s have the same name in different directory.", name);
                }
                mapFiles.put(name, path);
            }
            else if (f.isDirectory()) {
                // Recurses into each subdirectory, so files at any depth go into the same map.
                getFilePath(mapFiles, f);
            }
        }
    }

    /**
     * Static synchronized, so it shares the class lock with the other overload and with
     * loadLibrary. No two loads run at the same time.
     */
    public synchronized static boolean loadLibraries(Context context, String libsDir) {
        if (isLibsLoaded) {
            return isLibsLoaded;
        }

        File fLibsDir = new File(libsDir);
        // A path that is a plain file or does not exist returns false and leaves the flag false,
        // so the caller can retry with another directory.
        if (fLibsDir.isFile() || !fLibsDir.exists()) {
            return false;
        }

        Map<String, String> mapLibs = new HashMap<>();
        getFilePath(mapLibs, fLibsDir);
        // An empty directory tree also returns false without changing the flag.
        if (mapLibs.size() == 0) {
            return false;
        }

        // The libraries load strictly in this order. A failure partway leaves the earlier ones
        // loaded but the flag false, and the runtime ignores System.load for a library it has
        // already loaded, so a retry is harmless.
        List<String> list = new ArrayList<String>(){
            {
                add("libc++_shared.so");
                add("libsoundtouch.so");
                add("libCommonSDKModule.so");
                add("libyuv.so");
                add("libcache.so");
                add("libfdk-aac.so");
                add("libijkffmpeg.so");
                add("libKronos.so");
                add("libNetworkLinkPreference.so");
                add("libopenh264.so");
                add("libst_mobile.so");
                add("libstmobile_jni.so");
                add("libzegoliveroom.so");
                add("libijksdl.so");
                add("libijkplayer.so");
                add("libMediaSdk.so");
            }
        };
        for (String name:list) {
            if (mapLibs.containsKey(name)) {
                try {
                    System.load(mapLibs.get(name));
                } catch (Throwable ex) {
                    String.format("load %s failed.", name);
                    ex.printStackTrace();
                    return false;
                }
            }
            else {
                String.format("%s not exists.", name);
                return false;
            }
        }

        isLibsLoaded = true;
        return isLibsLoaded;
    }

    /**
     * Uses short names that System.loadLibrary resolves on the app's library path, for example
     * "yuv" becomes libyuv.so. A failure here throws to the caller and leaves the flag false. The
     * list is longer than the directory-based one.
     */
    public static synchronized void loadLibraries() {
        if(!isLibsLoaded) {
            System.loadLibrary("c++_shared");
            System.loadLibrary("SpeechEnginen");
            System.loadLibrary("SpeechEngine_vad");
            System.loadLibrary("soundtouch");
            System.loadLibrary("CommonSDKModule");
            System.loadLibrary("yuv");
            System.loadLibrary("cache");
            System.loadLibrary("MNN");
            System.loadLibrary("EagleBase");
            System.loadLibrary("NeptuneEG");
            System.loadLibrary("fdk-aac");
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("Kronos");
            System.loadLibrary("InkeNetInspector");
            System.loadLibrary("NetworkLinkPreference");
            System.loadLibrary("openh264");
            System.loadLibrary("st_mobile");
            System.loadLibrary("stmobile_jni");
            System.loadLibrary("mp4v2");
            System.loadLibrary("audioMixApi");
            System.loadLibrary("ikquic");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            System.loadLibrary("MediaSdk");
            isLibsLoaded = true;
        }
    }

    public static boolean isCompatibleDevice() {
        return CpuInfo.getInstance().isSupportNEON();
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static synchronized boolean loadLibrary(String libPath) {
        // isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(libPath)) {
            return false;
        }

        File fileSo = new File(libPath);
        if (!fileSo.isFile() || !fileSo.exists()) {
            return false;
        }

        // Loads a single file without consulting or setting isLibsLoaded. Any load error becomes
        // false.
        try {
            System.load(libPath);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
