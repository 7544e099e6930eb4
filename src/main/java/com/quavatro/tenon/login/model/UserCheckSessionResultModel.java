package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/** The answer to a session check: whether the session has expired. */
public class UserCheckSessionResultModel extends BaseModel {
    public boolean is_expire;
}
