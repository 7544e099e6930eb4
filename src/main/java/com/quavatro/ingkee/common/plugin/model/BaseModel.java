package com.quavatro.ingkee.common.plugin.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Base of the backend's answers: an error code (0 is success) and its message. */
public class BaseModel implements ProguardKeep {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
