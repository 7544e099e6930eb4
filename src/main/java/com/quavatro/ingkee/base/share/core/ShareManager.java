package com.quavatro.ingkee.base.share.core;

/** The result codes of a share and the listener that hears them. */
public final class ShareManager {
    public static final int SHARE_SUCCESS = 200;
    public static final int SHARE_CANCEL = 201;
    public static final int SHARE_FAIL = 202;

    /** Hears one share: its start, then its result code (and, on success, onShareSuccess). */
    public interface ShareListener {
        default void onShareStart(ShareTarget target) {
        }

        default void onShareResult(ShareTarget target, int code, Throwable error) {
        }

        default void onShareSuccess(ShareTarget target) {
        }
    }
}
