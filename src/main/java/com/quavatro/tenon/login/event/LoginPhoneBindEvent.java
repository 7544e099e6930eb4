package com.quavatro.tenon.login.event;

/** Posted when the phone binding asked for at login ends. */
public class LoginPhoneBindEvent {
    public final boolean loginStatus;

    public LoginPhoneBindEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
