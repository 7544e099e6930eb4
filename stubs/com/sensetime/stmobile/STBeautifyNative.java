// Stand-in for the SenseTime SDK's beautifier: takes its parameters once created; there is no renderer here, so processing fails and the frame passes unchanged.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STBeautifyNative {
    /** The SDK's general failure code. */
    static final int ST_E_FAIL = -1;

    private boolean created;

    public int createInstance() {
        created = true;
        return 0;
    }

    public int setParam(int type, float value) {
        return created ? 0 : ST_E_FAIL;
    }

    public int processTexture(int textureIn, int width, int height, int rotate, STHumanAction humanAction,
            int textureOut, STHumanAction humanActionOut) {
        return ST_E_FAIL;
    }

    public void destroyBeautify() {
        created = false;
    }
}
