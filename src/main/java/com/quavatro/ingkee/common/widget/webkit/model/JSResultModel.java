package com.quavatro.ingkee.common.widget.webkit.model;

/** An answer to a page: an action and its code and message. */
public class JSResultModel {
    public String action;
    public JSResultData data;

    public static class JSResultData {
        public int code;
        public String message;
    }
}
