/*
 * Java side of a native face-beauty engine, loaded from the NeptuneEG library when the class
 * initializes. create allocates an output texture, passes the sizes, that texture and the resource
 * paths to native code, and loads a reshape model and the face_white.png image. Each frame,
 * updateThenDraw sends an input texture through native update and draw. Face landmarks are staged
 * in points before they go to native code. Static helpers copy bundled assets into external
 * storage.
 */
package com.quavatro.inke.neptune;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NeptuneEG {
    public static final String TAG = "NeptuneEG";

    public long m_native_handle = 0;

    public native void start();

    public native void stop();

    public native void enable(int type, boolean enable);

    public native int faceDetectCount();

    public native void setFaceDetectCount(int count);

    public native void setFaceDetectCountMax(int count);

    private native void setFaceDetectDataJNI(int id, float x, float y, float w, float h, float[] points);

    private native void setFaceBoxJNI(int id, float x, float y, float w, float h);

    private native void setFaceColorJNI(int id, float red, float green, float blue);

    private native void create(NeptuneEGInfo info);

    private native void update();

    private native void draw();

    public native void destroy();

    private native void setTextureInput(int textureID);

    public native boolean loadResourcePath(int type, String path);

    public native void setParamBeauty(int index, float value);

    public native void setParamReshape(int index, float value);

    public native void enableBeautySmooth360(boolean enable);

    public static final int COUNT_DETECT_FACE_POINT = 106;

    /**
     * Never assigned in this class after its initial false. While it stays false, updateThenDraw
     * returns the input texture unchanged.
     */
    public boolean m_isCreated = false;
    public int[] textureOutputID = null;

    /**
     * Holds 106 landmarks as x,y pairs, 212 floats in all, with point i at indices 2i and 2i+1.
     */
    public float[] points = new float[COUNT_DETECT_FACE_POINT * 2];

    /**
     * Needs a current GL context, because the output texture is created before native create runs.
     * Resource type 1 gets the model file chosen by eagle, and type 2 gets face_white.png, both
     * under pathResource.
     */
    public void create(boolean eagle, int width, int height, String pathResource) {
        textureOutputID = NEFramebuffer.createTexture2D(width, height);

        NeptuneEGInfo info = new NeptuneEGInfo();
        info.width = width;
        info.height = height;
        info.texture_output = textureOutputID[0];
        info.path_temp = pathResource;
        info.path_resource = pathResource;

        create(info);

        enableBeautySmooth360(false);
        loadResourcePath(1, eagle ? pathResource + File.separator + "face_reshape_eagle.model" : pathResource + File.separator + "face_reshape_sensetime.model");
        loadResourcePath(2, pathResource + File.separator + "face_white.png");
    }

    public boolean isCreated() {
        return m_isCreated;
    }

    /**
     * Sets the input before update and draw. Returns textureOutputID[0] when m_isCreated is true,
     * and otherwise passes the input texture through.
     */
    public int updateThenDraw(int textureInputID) {
        setTextureInput(textureInputID);

        update();

        draw();

        NEGLProgram.glCheckError("draw");

        return m_isCreated ? textureOutputID[0] : textureInputID;
    }

    /**
     * Sends whatever points currently holds, so fill it with setFaceDetectDataPoint first. count
     * is passed to native code as its id argument.
     */
    public void setFaceDetectData(int count, float x, float y, float w, float h) {
        setFaceDetectDataJNI(count, x, y, w, h, points);
    }

    /**
     * index must be 0 to 105; 106 or more throws ArrayIndexOutOfBoundsException.
     */
    public void setFaceDetectDataPoint(int index, float x, float y) {
        points[index * 2] = x;
        points[index * 2 + 1] = y;
    }

    public void setFaceBoxWithID(int id, float x, float y, float w, float h) {
        setFaceBoxJNI(id, x, y, w, h);
    }

    public void setFaceColorWithID(int id, float red, float green, float blue) {
        setFaceColorJNI(id, red, green, blue);
    }

    /**
     * Native destroy runs first, then the output texture is deleted. A second call passes null,
     * which destroyTexture skips.
     */
    public void release() {
        destroy();
        NEFramebuffer.destroyTexture(textureOutputID);
        textureOutputID = null;
    }

    /**
     * AssetManager.list returns an empty array for a plain file, so an empty list is copied as a
     * file and a non-empty one is walked as a directory. An existing destination file is kept as
     * it is. Any exception is printed and turns into false.
     */
    public static boolean copyFileOrDirFromAssets(Context context, String pathSrc, String pathDst) {
        try {
            if (null == pathSrc || null == pathDst || pathSrc.length() <= 0 || pathDst.length() <= 0) {
                return false;
            }

            String[] filesList = context.getAssets().list(pathSrc);
            File dirDst = new File(pathDst);

            if (filesList.length > 0) {
                dirDst.mkdirs();
                for (String file : filesList) {
                    copyFileOrDirFromAssets(context, pathSrc + File.separator + file, pathDst + File.separator + file);
                }
                return true;
            } else {
                if (dirDst.exists()) {
                    return true;
                }

                try (InputStream is = context.getAssets().open(pathSrc);
                     FileOutputStream fos = new FileOutputStream(dirDst)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }

                    fos.flush();
                } catch (IOException e) {
                    // A partial copy is removed, so the next start copies the file again.
                    dirDst.delete();
                    throw e;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the entries in order and stops at the first failure, returning false.
     */
    public static boolean copyResources(Context context, String[] fileList, String pathDst) {
        boolean ret = true;
        if (null == context || null == pathDst || pathDst.length() <= 0) {
            return false;
        }

        File dir = new File(pathDst);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                String exceptionMsg = "failed make dir:" + pathDst;
            }
        }

        for (int i = 0; i < fileList.length; ++i) {
            ret = copyFileOrDirFromAssets(context, fileList[i], pathDst + File.separator + fileList[i]) && ret;
            if (!ret) {
                String exceptionMsg = "failed: load Neptune files " + pathDst + File.separator + fileList[i];
                break;
            }
        }
        return ret;
    }

    public static String pathResource(Context context) {
        // Resources live in a neptune folder under the app's external files directory.
        return null == context ? null : context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "neptune";
    }

    public static boolean copyResources(Context context, String[] fileList) {
        return copyResources(context, fileList, pathResource(context));
    }

    static {
        // Loading the library in the static initializer links the native methods before any
        // instance can call them.
        System.loadLibrary("NeptuneEG");
    }
}
