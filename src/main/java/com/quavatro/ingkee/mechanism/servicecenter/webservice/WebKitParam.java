package com.quavatro.ingkee.mechanism.servicecenter.webservice;

import java.io.Serializable;

import app.hosts.ApiUrlHelper;

/**
 * What the web screen opens: the page address and how to show it. With replaceHost, an address on
 * the app's H5 host is pointed at the H5 host the host config names.
 */
public class WebKitParam implements Serializable {
    private String url;
    private String title;
    private String from;
    private String downFileName;
    private int type;
    private boolean downCancelAllow;
    private String share_img;
    private String share_title;
    private String share_desc;
    public boolean canLongClick = true;

    public WebKitParam(String url) {
        this(url, false);
    }

    public WebKitParam(String url, boolean replaceHost) {
        this(url, replaceHost, null);
    }

    public WebKitParam(String url, boolean replaceHost, String title) {
        this.url = replaceHost ? ApiUrlHelper.getInstance().replaceH5Url(url) : url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public int getType() {
        return type;
    }

    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }
}
