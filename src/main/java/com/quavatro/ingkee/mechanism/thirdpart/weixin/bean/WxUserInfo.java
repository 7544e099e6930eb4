package com.quavatro.ingkee.mechanism.thirdpart.weixin.bean;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A WeChat user with the token of the login that fetched it. */
public class WxUserInfo implements ProguardKeep {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
    public String access_token;
    public String refresh_token;
    public long expires_in;
}
