package com.quavatro.tenon.login.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/** The answer to an SMS or voice code request: the id the code is checked against. */
public class PhoneVoiceCodeModel extends BaseModel {
    public String request_id = "";
}
