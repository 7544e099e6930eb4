// Stand-in for the maker's photo selector library (not served): the albums last scanned, for the album list.
package base.lib.common.photo.album;

import com.quavatro.ingkee.photoselector.album.PhotoAlbum;

import java.util.List;

public class PhotoAlbumStore {
    private static final PhotoAlbumStore INSTANCE = new PhotoAlbumStore();
    private volatile List<PhotoAlbum> albums;

    public static PhotoAlbumStore getInstance() {
        return INSTANCE;
    }

    public List<PhotoAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<PhotoAlbum> albums) {
        this.albums = albums;
    }
}
