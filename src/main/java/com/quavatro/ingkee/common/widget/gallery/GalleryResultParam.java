package com.quavatro.ingkee.common.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable carrier for gallery results passed between screens in intent extras: a source tag,
 * two tags, the tapped position, a count, the full item list and the selected items. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must be
 * changed together.
 */
public class GalleryResultParam implements Parcelable {

    public String source;
    public String pageTag;
    public String sourceTag;

    public int position;
    public int maxCount;

    public List<GalleryMediaItem> allItems;
    public List<GalleryMediaItem> selectedItems;

    public GalleryResultParam() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(pageTag);
        dest.writeString(sourceTag);

        dest.writeInt(position);
        dest.writeInt(maxCount);

        // Parcel.writeList writes a null list as length -1. Each element must be a type Parcel can
        // write.
        dest.writeList(allItems);
        dest.writeList(selectedItems);
    }

    public GalleryResultParam(Parcel in) {
        source      = in.readString();
        pageTag     = in.readString();
        sourceTag   = in.readString();

        position            = in.readInt();
        maxCount            = in.readInt();

        // Both lists are read into fresh ArrayLists, so a list that was null when written comes
        // back empty, not null. GalleryMediaItem's class loader is used to rebuild the elements.
        allItems = new ArrayList<>();
        in.readList(allItems, GalleryMediaItem.class.getClassLoader());

        selectedItems = new ArrayList<>();
        in.readList(selectedItems, GalleryMediaItem.class.getClassLoader());
    }

    public static final Creator<GalleryResultParam> CREATOR = new Creator<GalleryResultParam>() {
        @Override
        public GalleryResultParam createFromParcel(Parcel in) {
            return new GalleryResultParam(in);
        }

        @Override
        public GalleryResultParam[] newArray(int size) {
            return new GalleryResultParam[size];
        }
    };
}
