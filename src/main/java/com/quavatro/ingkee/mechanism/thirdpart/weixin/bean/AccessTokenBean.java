package com.quavatro.ingkee.mechanism.thirdpart.weixin.bean;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** WeChat's answer to exchanging an auth code: the token, or errcode when it failed. */
public class AccessTokenBean implements ProguardKeep {
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String openid;
    public String errcode;
}
