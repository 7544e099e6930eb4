package com.quavatro.ingkee.common.widget.webkit.bridge;

/** A page's request to sign in: {"action":"login","data":{"url":...}}, the page to reload after. */
public class InkeJsLoginModel {
    public LoginData data;

    public static class LoginData {
        public String url;
    }
}
