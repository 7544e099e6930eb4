package com.quavatro.ingkee.mechanism.newshare.entity;

/** A share channel's mark: the icon shown over the channel's button. */
public class MarksModel {
    public String platform;
    public String icon;
}
