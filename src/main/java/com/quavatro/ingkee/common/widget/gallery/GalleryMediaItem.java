/*
 * Describes one media file offered in the picker, with flags for a duration limit, selection and
 * disabled state, and parcels it between screens. Equality and hash use only picUrl, so in sets,
 * maps and list lookups an item still matches its file whatever its flags.
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picture or video of the device in the picker: type 1 is an image, 2 a video. Two items are
 * the same media when their files are the same.
 */
public class GalleryMediaItem implements Parcelable {

    public String picUrl;
    /**
     * Defaults to 1, an image, for the no-argument constructor.
     */
    public int type = 1;
    public boolean durationLimit;
    public boolean isSelected;
    public boolean disable;

    public GalleryMediaItem() {}

    public GalleryMediaItem(String picUrl, int type) {
        this.picUrl = picUrl;
        this.type = type;
    }

    public GalleryMediaItem(Parcel in) {
        picUrl = in.readString();
        type = in.readInt();
        // Booleans travel as ints, 1 for true. The read order must stay that of writeToParcel:
        // picUrl, type, durationLimit, isSelected, disable.
        durationLimit = in.readInt() == 1;
        isSelected = in.readInt() == 1;
        disable = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeInt(type);
        dest.writeInt(durationLimit ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(disable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two items whose picUrl is null are equal, since Objects.equals treats two nulls as the
        // same.
        return o instanceof GalleryMediaItem && Objects.equals(picUrl, ((GalleryMediaItem) o).picUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(picUrl);
    }

    public static final Creator<GalleryMediaItem> CREATOR = new Creator<GalleryMediaItem>() {
        @Override
        public GalleryMediaItem createFromParcel(Parcel in) {
            return new GalleryMediaItem(in);
        }

        @Override
        public GalleryMediaItem[] newArray(int size) {
            return new GalleryMediaItem[size];
        }
    };
}
