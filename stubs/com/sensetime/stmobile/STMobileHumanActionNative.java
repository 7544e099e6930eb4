// Stand-in for the SenseTime SDK's face and hand tracker: no tracking model runs here, so every frame has no faces or hands.
package com.sensetime.stmobile;

import android.text.TextUtils;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    private boolean created;

    public int createInstance(String modelPath, int config) {
        if (TextUtils.isEmpty(modelPath)) {
            return STBeautifyNative.ST_E_FAIL;
        }
        created = true;
        return 0;
    }

    public int setParam(int type, float value) {
        return created ? 0 : STBeautifyNative.ST_E_FAIL;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long config, int rotate, int width, int height) {
        return created ? new STHumanAction() : null;
    }

    public void destroyInstance() {
        created = false;
    }
}
