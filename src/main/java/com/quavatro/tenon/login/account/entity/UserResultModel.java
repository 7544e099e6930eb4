package com.quavatro.tenon.login.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

/** The backend's answer to a user fetch. */
public class UserResultModel extends BaseModel {
    public UserModel user;
}
