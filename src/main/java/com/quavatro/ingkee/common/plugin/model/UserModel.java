/*
 * Holds a user's profile as public fields read by name and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the same twelve fields in the same
 * order, and a parcel has no field tags. Any field added, removed or moved must therefore change
 * in both places, or every later value is read from the wrong slot.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A user as the backend sends it: id, nick, portrait, gender and the profile fields. */
public class UserModel implements ProguardKeep, Parcelable {
    public int id;
    public String nick = "";
    public String portrait = "";
    /** 0 female, 1 male. */
    public int gender = -1;
    public String hometown = "";
    public String birth = "";
    public String description = "";
    public int timbre;
    public String location = "";
    /**
     * official and authentication are flags: isOfficial and isAuthentication are true only for
     * exactly 1, so 0 and every other number read as no.
     */
    public int official;
    public int authentication;
    public String authenticationPhoto = "";

    public UserModel() {
    }

    public boolean isOfficial() {
        return official == 1;
    }

    public boolean isAuthentication() {
        return authentication == 1;
    }

    /**
     * Used by CREATOR. It overwrites each "" default, so a string field written as null comes back
     * null.
     */
    protected UserModel(Parcel in) {
        id = in.readInt();
        nick = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        hometown = in.readString();
        birth = in.readString();
        description = in.readString();
        timbre = in.readInt();
        location = in.readString();
        official = in.readInt();
        authentication = in.readInt();
        authenticationPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nick);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(hometown);
        dest.writeString(birth);
        dest.writeString(description);
        dest.writeInt(timbre);
        dest.writeString(location);
        dest.writeInt(official);
        dest.writeInt(authentication);
        dest.writeString(authenticationPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public String getPortrait() {
        return portrait;
    }
}
