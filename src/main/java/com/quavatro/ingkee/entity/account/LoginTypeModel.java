package com.quavatro.ingkee.entity.account;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * How the account last signed in ("login_type_phone", "login_type_qq", "login_type_wx",
 * "login_type_fast_phone"), with the name and portrait shown to a returning user.
 */
public class LoginTypeModel implements ProguardKeep {
    public String loginType = "";
    public String loginPhone = "";
    public String loginName = "";
    public String loginPortrait = "";
    public int loginGender = -1;

    public LoginTypeModel() {
    }

    public LoginTypeModel(String loginType, String loginPhone) {
        this.loginType = loginType == null ? "" : loginType;
        this.loginPhone = loginPhone == null ? "" : loginPhone;
    }

    public boolean isPhoneValidated() {
        return "login_type_phone".equals(loginType) && !TextUtils.isEmpty(loginPhone);
    }

    public boolean is3rdValidated() {
        return "login_type_qq".equals(loginType) || "login_type_wx".equals(loginType);
    }

    /** Neither a phone nor a third-party login to offer again. */
    public boolean isInvalidated() {
        return !isPhoneValidated() && !is3rdValidated();
    }
}
