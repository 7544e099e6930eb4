package app.sdk.base.core.share.api;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/** Hears one share: its start, then its result code (200 success, 201 cancel, 202 failure). */
public interface ShareCallback {
    void onStart(ShareTarget target);

    void onComplete(ShareTarget target, int code, Throwable throwable);
}
