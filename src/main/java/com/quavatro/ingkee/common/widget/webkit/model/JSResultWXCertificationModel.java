package com.quavatro.ingkee.common.widget.webkit.model;

/** An answer to a page's WeChat authorisation: the code WeChat gave. */
public class JSResultWXCertificationModel {
    public String action;
    public JSResultData data;

    public static class JSResultData {
        public String code;
    }
}
