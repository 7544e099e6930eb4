/*
 * Scans MediaStore for images, grouped into albums, and for videos, each given a cover path. Each
 * scan runs synchronously inside suspendCancellableCoroutine and resumes once from its finally
 * block with whatever was collected. The public functions only pick the external content URIs and
 * pass them on. Rows whose file is missing on disk are skipped, and rows are read newest-modified
 * first. Any exception is logged and reported, and the partial result is still returned.
 * Cancellation ends the cursor loop early.
 */
package app.common.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.emulator.SecretUtil
import com.quavatro.ingkee.logger.Logger
import app.storage.StoragePaths
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.MediaType
import com.quavatro.meelivevideo.VideoEffect
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// 时长以毫秒记录，去掉末三位得到秒数
private fun getDurationSeconds(durationText: String): Int =
    if (durationText.length < 4 || durationText.isBlank())
        /**
         * Text shorter than four characters, meaning under 1000 ms, counts as one second. For
         * example "15320" becomes "15", which is 15 seconds, and "999" becomes 1. Text that is not
         * digits makes toInt throw inside the caller's try block.
         */
        1
    else
        durationText.substring(0, durationText.length - 3).toInt()

/**
 * No range is given, so the default accepts every duration.
 */
suspend fun listVideos(context: Context): List<MediaBean> {
    val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val videoThumbnailUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
    return queryVideos(context, videoUri, videoThumbnailUri)
}

suspend fun listImageAlbums(context: Context): List<AlbumBean> {
    val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    return queryImageAlbums(context, imageUri)
}

/**
 * map is keyed by bucket id, so all images from one folder bucket land in the same AlbumBean.
 */
private suspend fun queryImageAlbums(context: Context, imageUri: Uri): List<AlbumBean> = suspendCancellableCoroutine { cont ->
    val map = HashMap<String, AlbumBean>()
    try {
        val cursor = context.contentResolver.query(imageUri,
                arrayOf("_id", "_data", "bucket_id", "bucket_display_name", "date_added"),
                "mime_type=? or mime_type=? or mime_type=?", arrayOf("image/jpeg", "image/jpg", "image/png"), "date_modified DESC")
        cursor?.use {
            // Checking cont.isActive stops reading rows once the caller is cancelled. The rows
            // read so far are still resumed in finally.
            while (cursor.moveToNext() && cont.isActive) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val file = File(path)
                // 检查文件是否存在？
                if (!file.exists()) continue

                // Rows without an id are dropped; a null bucket id groups the image under "" and a
                // null display name falls back to the bucket id.
                val id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        ?: continue
                val bId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                        ?: ""
                // An album is created on the first row of its bucket, and later rows only
                // increment count and append. Because rows are sorted newest first, each album's
                // images stay newest first.
                val album = map[bId] ?: AlbumBean(
                        bId,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                                ?: bId,
                        0,
                        ArrayList()
                ).also {
                    map[bId] = it
                }
                album.count++
                album.images.add(
                        MediaBean(
                                id,
                                path,
                                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)),
                                MediaType.IMAGE
                        )
                )
            }
        }
    } catch (e: Exception) {
        Logger.error(makeLogMsg("error when cursoring image"), e)
        CrashReport.postCatchedException(java.lang.Exception("error when cursoring image", e))
    } finally {
        // Resuming in finally delivers a result on both success and error. Album order comes from
        // HashMap iteration, not from the query's sort.
        Logger.info(makeLogMsg("cursoring image $imageUri size ${map.size}"))
        cont.resume(map.values.toList())
    }
}

/**
 * durationRange is inclusive at both ends and is checked against whole seconds.
 */
private suspend fun queryVideos(context: Context, videoUri: Uri, videoThumbnailUri: Uri, durationRange: IntRange = IntRange(0, Int.MAX_VALUE)): List<MediaBean> = suspendCancellableCoroutine { cont ->
    val list = ArrayList<MediaBean>()
    try {
        val cursor = context.contentResolver.query(videoUri,
                arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.MediaColumns.DISPLAY_NAME),
                null, null, "date_modified DESC")
        cursor?.use {
            while (cursor.moveToNext() && cont.isActive) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val file = File(path)
                // 检查文件是否存在？
                if (!file.exists()) continue

                //时长
                val sourceDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                        ?: continue
                // A row with a null duration is skipped by the continue above before this
                // conversion.
                val duration = getDurationSeconds(sourceDuration)

                if (!durationRange.contains(duration)) continue

                val id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        ?: continue
                val dateAdd = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                        ?: ""
                // 优先读取缩略图
                var cover = ""
                // One extra query per video looks up its thumbnail row by VIDEO_ID; only the first
                // matching row is used.
                context.contentResolver.query(videoThumbnailUri, arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID), "${MediaStore.Video.Thumbnails.VIDEO_ID}=?", arrayOf(id), null)?.use {
                    if (it.moveToFirst()) {
                        cover = it.getString(it.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                                ?: ""
                    }
                }
                // If there is no thumbnail or its file is empty, the cover is placed in the
                // internal cache dir, named from the encoded display name. A file already made
                // under that name is reused rather than made again.
                if (cover.isBlank() || !StorageUtils.isNonEmptyFile(cover)) {
                    // 读取不到封面将获取第一帧
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                            ?: id
                    cover = "${StoragePaths.getInternalCacheDir()}/${SecretUtil.encode(displayName)}.png"
                    if (!StorageUtils.isNonEmptyFile(cover)) {
                        VideoEffect.obtainVideoFirstFrame(path, cover)
                    }
                }
                val media = MediaBean(
                        id = id,
                        path = path,
                        dateAdd = dateAdd,
                        type = MediaType.VIDEO,
                        duration = duration,
                        cover = cover
                )
                list.add(media)
            }
        }
    } catch (e: Exception) {
        Logger.error(makeLogMsg("error when cursoring video"), e)
        CrashReport.postCatchedException(java.lang.Exception("error when cursoring video", e))
    } finally {
        Logger.info(makeLogMsg("cursoring video $videoUri size ${list.size}"))
        // The list keeps cursor order, which is newest-modified first, after filtering.
        cont.resume(list)
    }
}
