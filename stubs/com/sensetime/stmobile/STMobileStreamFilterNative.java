// Stand-in for the SenseTime SDK's colour filter: takes a style and strength once created; there is no renderer here, so processing fails and the frame passes unchanged.
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {
    private boolean created;

    public int createInstance() {
        created = true;
        return 0;
    }

    public int setStyle(String style) {
        return created ? 0 : STBeautifyNative.ST_E_FAIL;
    }

    public int setParam(int type, float value) {
        return created ? 0 : STBeautifyNative.ST_E_FAIL;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public void destroyInstance() {
        created = false;
    }
}
