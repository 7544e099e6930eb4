package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/** The backend's answer to a login: the account, its session and the login secret. */
public class LoginResultModel extends BaseModel {
    public int uid;
    public String session = "";
    public String phone = "";
    public String secret = "";
    public boolean first_login;
    /** 1 when the account is asked to bind a phone. */
    public int open_bind_phone;

    public boolean isOpenBindPhone() {
        return open_bind_phone == 1;
    }
}
