/*
 * Resolves the app's cache and files directories, preferring external storage when it is mounted
 * and falling back to internal storage. It also builds File objects under them. The directory
 * getters create a missing directory, but the file getters never create the file itself. The
 * remaining helpers check, copy, close, delete and rename files, and most of them report failure
 * only through return values or logs.
 */
package app.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.quavatro.ingkee.logger.Logger
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 存储空间工具
 */
object StorageUtils {

    @JvmField
    val instance = this

    /**
     * 获取全局缓存目录
     */
    internal fun getCachePath(context: Context): String {
        // 在无存储卡的情况下，访问APP的内部缓存目录
        var file: File? = null
        // externalCacheDir can still be null while mounted, so the null check below covers both
        // that case and unmounted storage.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            file = context.externalCacheDir
        }
        if (file == null) {
            file = context.cacheDir
        }
        if (null != file && !file.exists()) {
            file.mkdirs()
        }
        // The !! relies on context.cacheDir being non-null once the external directory is
        // unavailable.
        return file!!.absolutePath
    }

    /**
     * 获取APP的内部存储目录
     */
    fun getFilesPath(context: Context): String {
        var file: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            file = context.getExternalFilesDir(null)
        }
        if (file == null) {
            file = context.filesDir
        }
        if (null != file && !file.exists()) {
            file.mkdirs()
        }
        return file!!.absolutePath
    }

    /**
     * 判断[path]指定的文件是否可用
     *
     * 指定的文件存在并且长度大于0字节时，即视为可用；否则返回不可用。
     *
     * @return 以上条件满足返回true，否则false。
     */
    fun isNonEmptyFile(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val target = File(path)
        return target.exists() && target.length() > 0
    }

    /**
     * 缓存根目录创建文件
     */
    fun getCacheFile(context: Context, name: String, deleteIfExisted: Boolean = true): File {
        if (TextUtils.isEmpty(name)) {
            // An empty name returns the cache directory itself, and deleteIfExisted is ignored in
            // that case.
            return File(getCachePath(context))
        }
        val file = File(getCachePath(context), name)
        // By default any existing file with this name is deleted so the caller starts fresh. The
        // result of delete is ignored, so a non-empty directory at this path stays in place.
        if (deleteIfExisted) {
            if (file.exists()) {
                file.delete()
            }
        }
        return file
    }

    /**
     * 获取APP的内部存储目录创建文件
     */
    fun getFilesFile(context: Context, name: String): File {
        return if (TextUtils.isEmpty(name)) {
            File(getFilesPath(context))
        } else File(getFilesPath(context), name).apply { exists() }
    }

    /**
     * 复制指定[src]数据到[dst]中
     */
    @Throws(IOException::class)
    fun copyStream(src: InputStream, dst: OutputStream) {
        src.copyTo(dst)
    }

    /**
     * 关闭指定流
     */
    fun closeQuietly(vararg closeable: Closeable) {
        // Each closeable is closed on its own, and an IOException is only logged so the rest still
        // close. Other exception types propagate and stop the loop.
        if (closeable.isEmpty()) {
            return
        }
        closeable.forEach {
            try {
                it.close()
            } catch (e: IOException) {
                Logger.info(e.message)
            }
        }
    }

    /**
     * 删除指定路径的文件
     */
    fun deleteFile(path: String?) {
        // A null or empty path is ignored, and the result of delete is discarded.
        if (TextUtils.isEmpty(path)) {
            return
        }
        File(path).delete()
    }

    /**
     * 把一个文件改名
     */
    fun renameFile(oldPath: String, newPath: String): Boolean {
        // The same path for both arguments returns false without touching the disk.
        if (oldPath == newPath) {
            return false
        }
        val oldFile = File(oldPath)
        val newFile = File(newPath)
        if (!oldFile.exists()) {
            return false
        }
        // Any file already at newPath is removed before renameTo runs, and the method returns
        // whatever renameTo reports.
        if (newFile.exists()) {//若已存在与新文件名相同的文件，先将其删除
            newFile.delete()
        }
        return oldFile.renameTo(newFile)
    }
}
