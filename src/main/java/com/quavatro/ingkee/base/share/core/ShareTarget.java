package com.quavatro.ingkee.base.share.core;

/** Where a share goes: its name is sent to the server as the share channel. */
public enum ShareTarget {
    QQ, QZONE, WEIXIN, WEIXIN_MONMENT, COPY_LINK
}
