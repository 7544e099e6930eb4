/*
 * Keeps a name-to-path map of the filter resource files on local storage, and downloads and unzips
 * the archive when none are present. Login and app-ready clear the map and call startDownload.
 * startDownload runs one job at a time on a dedicated single thread. That job first scans the
 * local folder, and only downloads when the scan finds nothing. Callers read paths through
 * getBundleFilePath, and an empty map there also starts a download.
 */
package com.galleza.lovemeet.link

import android.app.Application
import android.util.ArrayMap
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.zip2File
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.ComponentLifeCycle
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import com.quavatro.ingkee.resource.download.DownloadResult
import com.quavatro.ingkee.resource.download.ResourceDownloader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.functions.Action1
import java.io.File
import java.util.concurrent.Executors

object BeautyFilterResourceManager : ComponentLifeCycle() {

    /**
     * Having one worker thread means download jobs never run in parallel on this dispatcher.
     */
    private val BEAUTY_FILTER_DISPATCHER = Executors.newSingleThreadExecutor {
        Thread(it, "soulmatch-filter-res-thread")
    }.asCoroutineDispatcher()

    /**
     * Set by startDownload and cleared when its job ends or on logout. It is read across threads.
     */
    @Volatile
    private var isDownloading = false
    /**
     * Maps each file name directly inside filter_res to its full path. Every access except the
     * size check inside the job holds this map's lock.
     */
    private val bundleFileMap = ArrayMap<String, String>()

    override fun onLogin() {
        super.onLogin()
        synchronized(bundleFileMap) { bundleFileMap.clear() }
        startDownload()
    }

    override fun onLogout() {
        super.onLogout()
        isDownloading = false
        synchronized(bundleFileMap) { bundleFileMap.clear() }
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        synchronized(bundleFileMap) { bundleFileMap.clear() }
        startDownload()
    }

    /**
     * Returns "" and starts a download when nothing is loaded yet. Returns null when files are
     * loaded but the name is absent.
     */
    fun getBundleFilePath(bundleName: String): String? {
        return synchronized(bundleFileMap) {
            if (bundleFileMap.size > 0) {
                bundleFileMap[bundleName]
            } else {
                startDownload()
                ""
            }
        }
    }

    /**
     * Synchronized on the object, so checking and then setting isDownloading cannot interleave
     * between callers.
     */
    @Synchronized
    private fun startDownload() {
        if (isDownloading) {
            return
        }
        isDownloading = true
        GlobalScope.launch(BEAUTY_FILTER_DISPATCHER) {

            readLocalFiles()

            // Any file at all in the folder counts as present, so the download is skipped.
            if (bundleFileMap.size > 0) {
                Logger.info(makeLogMsg("filter resource is exist"))
                isDownloading = false
                return@launch
            }

            Logger.info(makeLogMsg("download filter resource start"))
            downLoadSpineResource()
            Logger.info(makeLogMsg("download filter resource finish"))

            isDownloading = false
        }
    }

    private fun getResDownloadDir(): File {
        return File(GlobalContext.getAppContext().filesDir, "filter_res")
    }

    private suspend fun downLoadSpineResource() {
        val downLoadParam = ReqDonwloadParam("https://img.resources.example/MTU4OTYyNDY1Mzk4NyMzODkjemlw.zip")
        val resDir = getResDownloadDir()
        downLoadParam.fileName = "filter_res.zip"
        downLoadParam.folder = resDir.absolutePath
        var resourceDownload: DownloadResult? = null
        // The download callbacks clear this flag. The loop below polls it every 300 ms, suspending
        // without blocking the thread, until either callback fires.
        var wait = true
        ResourceDownloader.download(downLoadParam)
                .onSuccess(Action1 {
                    resourceDownload = it
                    wait = false
                })
                .onError(Action1 {
                    resourceDownload = null
                    wait = false
                })
                .start()
        while(wait) {
            delay(300)
        }
        if (resourceDownload?.isSuccess == true) {
            // 下载成功
            val resPath = "$resDir${File.separator}${resourceDownload?.fileName() ?: ""}"
            val unZipSuccess = zip2File(resPath, resDir.absolutePath)
            // 删除压缩包
            File(resPath).delete()
            if (!unZipSuccess) {
                Logger.info(makeLogMsg("filter resource unzip fail"))
                return
            }
            Logger.info(makeLogMsg("filter resource unzip success"))
            readLocalFiles()
        } else {
            // 下载失败
            Logger.error(makeLogMsg("filter resource download fail"))
        }
    }

    private fun readLocalFiles() {
        // listFiles is not recursive, and it returns null when the folder is missing, which leaves
        // the map unchanged.
        val files = getResDownloadDir().listFiles()
        synchronized(bundleFileMap) {
            files?.forEach {
                bundleFileMap.put(it.name, it.path)
            }
        }
    }
}
