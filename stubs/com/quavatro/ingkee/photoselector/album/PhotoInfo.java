// Stand-in for the maker's photo selector library (not served): a picked photo, by the path of its file.
package com.quavatro.ingkee.photoselector.album;

public class PhotoInfo {
    public String path;
    /** When the photo was added to the device's media, as the media store gives it. */
    public String addTime;

    public PhotoInfo(String path) {
        this.path = path;
    }

    public PhotoInfo(String path, String addTime) {
        this.path = path;
        this.addTime = addTime;
    }
}
