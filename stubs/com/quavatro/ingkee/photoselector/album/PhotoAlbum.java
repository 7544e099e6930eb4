// Stand-in for the maker's photo selector library (not served): one album of the device's photos.
package com.quavatro.ingkee.photoselector.album;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum {
    public String name;
    /** The picture the album is shown with. */
    public String path;
    public int count;
    public List<PhotoInfo> photoList = new ArrayList<>();
    public boolean isChosen;

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
}
