/*
 * Application component that clears the crop cache and probes the video library. On attach it runs
 * an Rx chain on the io scheduler. The crop cache path becomes a File and is kept only if it is an
 * existing directory. Its .png children are emitted, each is deleted from disk and, if that
 * worked, its MediaStore rows are removed too, with errors going to a DefaultSubscriber. When the
 * app is ready and the required permissions are held, it lists videos on the IO dispatcher and
 * logs only their count.
 */
package com.galleza.lovemeet.base

import android.app.Application
import android.content.Context
import android.provider.MediaStore
import com.galleza.lovemeet.makeLogMsg
import app.common.util.listVideos
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.ComponentLifeCycle
import app.permission.PermissionUtils
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.voice.cache.CacheDirs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileFilter

object CacheComponent : ComponentLifeCycle() {

    private object PathToFileFunc : Func1<String, File> {
        override fun call(path: String): File {
            return File(path)
        }
    }

    private object DirectoryFilterFunc : Func1<File, Boolean> {
        override fun call(file: File): Boolean {
            return file.exists() && file.isDirectory
        }
    }

    private object ChildFilesFlatMapFunc : Func1<File, Observable<File>> {

        private object PngFileFilter : FileFilter {
            override fun accept(target: File): Boolean {
                return target.name.endsWith(".png")
            }
        }

        /**
         * A directory with no entries gives an empty stream. Otherwise only direct children ending
         * in .png are emitted, and subdirectories are not entered.
         */
        override fun call(file: File): Observable<File> {
            val files = file.listFiles()
            return if (files.isEmpty()) {
                Observable.empty()
            } else {
                Observable.from(file.listFiles(PngFileFilter))
            }
        }
    }

    /**
     * Passes a file on only when it existed and was deleted, so MediaStore cleanup runs just for
     * removed files.
     */
    private object DeleteFileFunc : Func1<File, Boolean> {
        override fun call(file: File): Boolean {
            return file.exists() && file.delete()
        }
    }

    private class DeleteFileAction(private val context: Context) : Action1<File> {
        override fun call(file: File) {
            val path = file.absolutePath
            deleteWhere(context, path)
        }
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)

        if (PermissionUtils.hasRequiredPermissions()) {
            GlobalScope.launch(Dispatchers.IO) {
                val context = GlobalContext.getAppContext()
                // The list is not kept; only its size is logged.
                val videos = listVideos(context)
                Logger.log(makeLogMsg("cursoring video size ${videos.size}"))
            }
        }
    }

    override fun onAppAttach(context: Context) {
        super.onAppAttach(context)

        Observable.just(CacheDirs.getCropCacheDir(context))
            .subscribeOn(Schedulers.io())
            .map(PathToFileFunc)
            .filter(DirectoryFilterFunc)
            .flatMap(ChildFilesFlatMapFunc)
            .filter(DeleteFileFunc)
            .doOnNext(DeleteFileAction(context))
            .subscribe(DefaultSubscriber("clear crop catch error."))
    }

    private fun deleteWhere(context: Context, path: String) {
        val cropPath = path
        // The LIKE pattern is the path plus %, so for /a/crop/1.png it matches that row and any
        // other DATA value that starts with the same path.
        val where = "${MediaStore.MediaColumns.DATA} like ?"
        try {
            val resolver = context.contentResolver
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, arrayOf("$cropPath%"))
        } catch (e: Exception) {
            Logger.log("clear crop cache error." + e.message)
        }
    }
}
