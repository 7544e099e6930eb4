/*
 * Scans the device's external image store for JPEG and PNG files on a background AsyncTask and
 * groups them into albums by bucket, with a combined album placed first. startScan creates and
 * runs a ScanTask, whose doInBackground calls loadAlbums. The result is stored in PhotoAlbumStore
 * and then handed to the listener on the main thread. cancelScan sets the shared cancelled flag,
 * which loadAlbums checks on each cursor row, and also cancels the task.
 */
package com.quavatro.ingkee.photoselector.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import base.lib.common.photo.album.PhotoAlbumStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片扫描器
 */

public class ImageScanner
{

    /**
     * 扫描监听器
     */
    public interface ScanListener
    {
        /**
         * 开始扫描
         */
        void onScanStarted();

        /**
         * 扫描结束
         *
         * @param albums 相册列表
         */
        void onScanFinished(List<PhotoAlbum> albums);
    }

    public ScanTask task;
    public Context context;
    /**
     * Read by loadAlbums on the worker thread and written by cancelScan and startScan; startScan
     * resets it so that an earlier cancel does not stop a new scan.
     */
    public boolean cancelled = false;

    /**
     * 构造
     *
     * @param context
     */
    public ImageScanner(Context context)
    {
        this.context = context;
    }

    /**
     * 取消扫描
     */
    public void cancelScan()
    {
        cancelled = true;
        if (task != null)
        {
            // cancel(true) may interrupt the worker, and AsyncTask then skips onPostExecute, so
            // neither the store nor the listener receives a partial result.
            task.cancel(true);
            task = null;
        }
    }

    /**
     * 开始扫描图片
     *
     * @param listener 扫描监听器
     */
    public void startScan(ScanListener listener)
    {
        cancelled = false;
        task = new ScanTask(listener);
        task.execute();
    }

    public class ScanTask extends AsyncTask<Void, Integer, List<PhotoAlbum>>
    {

        public ScanListener listener;

        public ScanTask(ScanListener listener)
        {
            this.listener = listener;
        }

        @Override
        public List<PhotoAlbum> doInBackground(Void... voids)
        {
            return loadAlbums();
        }

        @Override
        public void onPreExecute()
        {
            listener.onScanStarted();
        }

        @Override
        public void onPostExecute(List<PhotoAlbum> albums)
        {
            PhotoAlbumStore.getInstance().setAlbums(albums);
            listener.onScanFinished(albums);
        }
    }


    public final List<PhotoAlbum> loadAlbums()
    {
        List<PhotoAlbum> albums = new ArrayList<>();
        PhotoAlbum all = new PhotoAlbum("所有照片");

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            // Matches the three MIME types, newest-modified first, so each album's photoList and
            // the combined album keep that order.
            cursor = cr.query(uri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " +
                            MediaStore.Images.Media.MIME_TYPE + "=? or " +
                            MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[] {"image/jpeg", "image/jpg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            Map<String, PhotoAlbum> albumMap = new HashMap<>();
            while (cursor.moveToNext())
            {
                if (cancelled)
                {
                    // albums is only filled after the loop, so a cancelled scan returns an empty
                    // list; the finally block still closes the cursor.
                    return albums;
                }

                String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String addTime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows whose file is gone from disk, or whose path is null, are skipped and
                // counted nowhere.
                if (!fileExists(imgPath))
                {
                    continue;
                }

                // The same PhotoInfo instance goes into both the bucket album and the combined
                // one, and each count grows along with its photoList, so count always equals the
                // list size.
                if (!albumMap.containsKey(albumId))
                {
                    PhotoAlbum album = new PhotoAlbum();
                    album.name = albumName;
                    album.count++;
                    album.path = imgPath;
                    PhotoInfo photoInfo = new PhotoInfo(imgPath, addTime);
                    album.photoList.add(photoInfo);
                    all.photoList.add(photoInfo);
                    all.count++;

                    albumMap.put(albumId, album);
                }
                else
                {
                    PhotoAlbum album = albumMap.get(albumId);
                    album.count++;
                    PhotoInfo photoInfo = new PhotoInfo(imgPath, addTime);
                    album.photoList.add(photoInfo);
                    all.photoList.add(photoInfo);
                    all.count++;
                }
            }
            // Bucket albums come out in HashMap order, not by date.
            Iterator<String> iterator = albumMap.keySet().iterator();
            while (iterator.hasNext())
            {
                PhotoAlbum album = albumMap.get(iterator.next());
                albums.add(album);
            }
            if (!albums.isEmpty())
            {
                // The combined album takes the first photo of the first bucket in that order as
                // its cover; with no photos nothing is added, so an empty scan yields an empty
                // list.
                all.path = albums.get(0).photoList.get(0).path;
                albums.add(0, all);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a null cursor from the query, lands here; because albums is
            // filled only after the loop, a failure during the scan returns an empty list.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return albums;
    }

    public boolean fileExists(String filePath)
    {
        try
        {
            return new File(filePath).exists();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

}
