package com.quavatro.tenon.login.event;

/** The result of a phone binding a web page asked for: 0 or the backend's error code. */
public class PhoneBindResultEvent {
    public final int code;
    public final String msg;

    public PhoneBindResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
