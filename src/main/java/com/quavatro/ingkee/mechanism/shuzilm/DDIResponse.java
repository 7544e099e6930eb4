package com.quavatro.ingkee.mechanism.shuzilm;

/** The device-fingerprint service's verdict on a device id: an error code, and whether it is an emulator. */
public class DDIResponse {
    public int err;
    public int is_emulator;

    public boolean isSuccessful() {
        return err == 0;
    }

    public boolean isEmulator() {
        return is_emulator == 1;
    }
}
