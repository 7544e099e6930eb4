package com.quavatro.tenon.login.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/** The answer to a short-code request: the id the code is checked against. */
public class ShortCodeModel extends BaseModel {
    public String request_id = "";
}
