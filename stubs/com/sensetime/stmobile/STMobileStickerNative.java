// Stand-in for the SenseTime SDK's sticker engine: keeps the stickers added by path; there is no renderer here, so drawing fails and the frame passes unchanged.
package com.sensetime.stmobile;

import android.content.Context;
import android.text.TextUtils;

import com.sensetime.stmobile.model.STHumanAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class STMobileStickerNative {

    /** How a sticker's drawing went. */
    public enum RenderStatus {
        ST_MATERIAL_BEGIN_RENDER,
        ST_MATERIAL_RENDERING,
        ST_MATERIAL_NO_RENDERING
    }

    /** Told of each sticker drawn. */
    public interface ItemCallback {
        void processTextureCallback(String materialName, RenderStatus status);
    }

    private static ItemCallback callback;

    public static void setCallback(ItemCallback itemCallback) {
        callback = itemCallback;
    }

    private Map<Integer, String> stickers;
    private int nextId = 1;

    public int createInstance(Context context) {
        stickers = new LinkedHashMap<>();
        return 0;
    }

    /** Returns the new sticker's id, or the failure code. */
    public int addSticker(String path) {
        if (stickers == null || TextUtils.isEmpty(path)) {
            return STBeautifyNative.ST_E_FAIL;
        }
        stickers.put(nextId, path);
        return nextId++;
    }

    /** Puts the sticker in place of all others; an empty path clears them. */
    public int changeSticker(String path) {
        if (stickers == null) {
            return STBeautifyNative.ST_E_FAIL;
        }
        stickers.clear();
        return TextUtils.isEmpty(path) ? 0 : addSticker(path) > 0 ? 0 : STBeautifyNative.ST_E_FAIL;
    }

    public int removeSticker(int id) {
        if (stickers == null || stickers.remove(id) == null) {
            return STBeautifyNative.ST_E_FAIL;
        }
        return 0;
    }

    /** The actions that trigger the stickers: these stickers have none. */
    public long getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int frontRotate, int width,
            int height, boolean needsMirror, Object inputParams, int textureOut) {
        if (callback != null) {
            for (String path : stickers.values()) {
                callback.processTextureCallback(path, RenderStatus.ST_MATERIAL_NO_RENDERING);
            }
        }
        return STBeautifyNative.ST_E_FAIL;
    }

    public void destroyInstance() {
        stickers = null;
    }
}
