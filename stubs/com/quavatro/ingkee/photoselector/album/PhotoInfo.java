// Stand-in for the maker's photo selector library (not served): a picked photo, by the path of its file.
package com.quavatro.ingkee.photoselector.album;

public class PhotoInfo {
    public String path;

    public PhotoInfo(String path) {
        this.path = path;
    }
}
