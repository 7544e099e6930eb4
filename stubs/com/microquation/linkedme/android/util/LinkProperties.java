// Stand-in for the LinkedME deep-link SDK (not served): what a deep link carries to the app.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/** The link's channel, its address, its H5 page, whether it brought a new install and its custom parameters. */
public class LinkProperties implements Parcelable {

    private final HashMap<String, String> controlParams;
    private final String channel;
    private final String lmLink;
    private final String h5Url;
    private final boolean newUser;

    public LinkProperties(HashMap<String, String> controlParams, String channel, String lmLink, String h5Url, boolean newUser) {
        this.controlParams = controlParams;
        this.channel = channel;
        this.lmLink = lmLink;
        this.h5Url = h5Url;
        this.newUser = newUser;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getChannel() {
        return channel;
    }

    public String getLmLink() {
        return lmLink;
    }

    public String getH5Url() {
        return h5Url;
    }

    public boolean isLMNewUser() {
        return newUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(controlParams);
        out.writeString(channel);
        out.writeString(lmLink);
        out.writeString(h5Url);
        out.writeInt(newUser ? 1 : 0);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        @SuppressWarnings("unchecked")
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties((HashMap<String, String>) in.readSerializable(), in.readString(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
