package app.base.core.common.social.share;

import app.sdk.base.core.share.api.ShareCallback;

/** The share sheets' listener of one share. */
public final class ShareManager {
    public interface ShareListener extends ShareCallback {
    }
}
