/*
 * Keeps gift metadata in memory and downloads gift animation bundles into a "gift" folder under
 * the app's files directory. On login and on app ready, a coroutine on one dedicated thread syncs
 * the resource, gift wall and badge lists, clears leftover partial folders, then queues every
 * resource that is not yet on disk. A single download loop drains the queue: each zip goes into
 * "<resId>-downloading", is unzipped, renamed to "<resId>", and the outcome is emitted on a shared
 * flow that getRes waits on. hasRes answers at once and moves a missing resource to the front of
 * the queue.
 */
package com.galleza.lovemeet

import android.app.Application
import android.content.Context
import app.api.v1.GiftService
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.http.ApiResourceGiftBean
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean
import com.galleza.lovemeet.http.GiftResource
import com.galleza.lovemeet.http.SpineGiftResource
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.common.util.findBundleFile
import app.common.util.PreferenceStore
import com.galleza.lovemeet.util.getGson
import app.common.util.subscribeWithCoroutine
import com.cynorex.network.RetrofitManager
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.BaseModule
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.network.download.DownloadWorker
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.LinkedList
import java.util.concurrent.Executors

object GiftResourceManager : BaseModule() {

    /**
     * With one thread, the queue and flag edits from hasRes, startSync and the download loop never
     * run at the same moment, though they can interleave at suspension points.
     */
    private val GIFT_DISPATCHER: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor { Thread(it, "match-gift-thread") }.asCoroutineDispatcher()

    private val context: Context get() = AppContext.get()
    internal val giftResourceSp by lazy { PreferenceStore("gift_resource") }
    /**
     * Set by the download loop to the resource it is handling and null when idle, so that resource
     * is neither queued again nor moved to the front.
     */
    internal var downloadingGiftResource: GiftResource? = null

    /**
     * Stays -1 until a gift list has been loaded from the network or from the app config.
     */
    var giftMaxGold = -1
    /**
     * Keyed by gift id and always replaced as a whole map, never edited in place.
     */
    internal var giftWallMap: Map<Int, GiftBean> = HashMap()
    private var giftBadgeMap: Map<Int, String> = HashMap()
    /**
     * Keyed by resId; it decides which bundles should exist and supplies the md5 that
     * internalHasRes looks for.
     */
    internal var spineResMap: Map<Int, SpineGiftResource> = HashMap()

    internal val resDownloadQueue = LinkedList<GiftResource>()
    /**
     * True from the moment startDownload launches the loop until the queue is empty, so only one
     * loop runs.
     */
    internal var downloading: Boolean = false

    // Reports every finished download as (resId, unpacked folder or null on failure) to every
    // waiter; the latest result is replayed to a waiter that starts after it
    private val downloadChannel = MutableSharedFlow<Pair<Int, File?>>(replay = 1)

    /**
     * Each call runs a full sync; a loop already running keeps going, because startDownload
     * returns early while downloading is true.
     */
    override fun onLogin() {
        super.onLogin()
        startSync()
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        startSync()
    }

    /** This manager, for callers that reach it as a singleton's instance. */
    val instance: GiftResourceManager
        get() = this

    fun getGiftBean(giftId: Int): GiftBean? {
        return giftWallMap[giftId]
    }

    fun getGiftBadgeImageUrl(giftIconId: Int): String? {
        return giftBadgeMap[giftIconId]
    }

    fun getGiftPic(resId: Int): String {
        // Gives an empty string when the resId is unknown.
        return spineResMap[resId]?.pic ?: ""
    }

    fun getGiftWallList(): Collection<GiftBean> {
        // Only fills the map while it is empty; a later network result replaces what is loaded
        // here.
        if (giftWallMap.isEmpty()) {
            // Fall back to the gift list cached in the app config
            val gift = UserModelRepositoryGlue.forCurrentUser().appConfig?.gift?.takeIf { it.isNotBlank() }
            if (gift != null) {
                val bean = try {
                    // A parse error is caught and logged only in debug builds, which leaves the
                    // map empty and giftMaxGold unchanged.
                    getGson().fromJson(gift, ApiResourceUserGiftsBean::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.e(e.toString())
                    }
                    null
                }
                if (bean != null) {
                    giftMaxGold = bean.maxGold
                    giftWallMap = bean.gifts.associateBy { it.id }
                }
            }
        }
        return giftWallMap.values
    }

    /**
     * The maps are only replaced on a successful result with data; a failure keeps the previous
     * values.
     */
    fun reqGiftWallList() {
        RetrofitManager.request(
            GiftService::class.java,
            { giftList() },
            { result ->
                val data = result.data
                if (result.isSuccess() && data != null) {
                    giftMaxGold = data.maxGold
                    giftWallMap = data.gifts.associateBy { it.id }
                }
            },
            onFail = { _, _, _ -> },
            onComplete = { }
        )
    }

    /**
     * Returns the bundle at once when it is already on disk; otherwise it suspends until a result
     * for this id arrives. It does not queue the id itself, so it relies on hasRes or
     * addResourceInfo2Queue to do that.
     */
    suspend fun getRes(resId: Int): File? {
        if (internalHasRes(resId)) {
            return getResFile(resId)
        }
        // Wait until the requested resource has been downloaded; results for other ids are
        // skipped, and a failed download of this id gives null.
        val (downloadResId, resFile) = downloadChannel.first { it.first == resId }
        Logger.i(makeLogMsg("getRes downloadChannel receive downloadResId: $downloadResId, resFile: ${resFile?.absolutePath}"))
        return resFile?.let { findBundleFile(it) }
    }

    fun hasRes(resId: Int): Boolean {
        // The answer reflects the disk state now; the reprioritising runs later on the gift
        // thread.
        val result = internalHasRes(resId)
        if (!result) {
            GlobalScope.launch(GIFT_DISPATCHER) {
                // Move the missing resource to the front of the download queue
                val resource = spineResMap[resId]
                // remove before addFirst keeps the queue free of duplicates.
                if (resource != null && downloadingGiftResource?.resId != resId) {
                    resDownloadQueue.remove(resource)
                    resDownloadQueue.addFirst(resource)
                }
                startDownload()
            }
        }
        return result
    }

    /**
     * A resource counts as present when the folder "<resId>" exists and, if its metadata is known,
     * holds a file whose name contains the md5 that was used to name the zip at download time.
     */
    private fun internalHasRes(resId: Int): Boolean {
        val file = File(getBaseDir(), resId.toString())
        if (file.exists()) {
            val spineGiftResource = spineResMap[resId]
            if (spineGiftResource != null) {
                val md5 = spineGiftResource.extra.md5
                val hasMd5File =
                    file.listFiles(FilenameFilter { _, name -> name.contains(md5) })?.isNotEmpty() == true
                // An incomplete resource folder is removed so it can be downloaded again
                if (!hasMd5File) {
                    if (!fileDelete(file)) {
                        Logger.e(makeLogMsg("internalHasRes delete file fail file: ${file.name}"))
                    }
                }
                return hasMd5File
            }
            // Without metadata, the folder's existence alone counts as present.
            return true
        }
        return false
    }

    private fun startSync() {
        // The order matters: syncing fills spineResMap before the queue is built, and stale
        // partial folders are cleared before the download loop starts.
        GlobalScope.launch(GIFT_DISPATCHER) {
            syncResources()
            checkFiles()
            addResourceInfo2Queue()
        }
    }

    /**
     * Fetches the animation resources (kept for the next start should the request fail), the
     * user's gift wall and the gift badges.
     */
    private suspend fun syncResources() {
        // When the request yields null, the resource list last saved under "gift_resource" is
        // parsed instead.
        val resources = RetrofitManager.requestAsync(GiftService::class.java, { it.apiResourceGift() }, CacheGiftResource,
            errorHandler = { e: Exception -> Logger.error(e, makeLogMsg("giftSync Fail")); null }).await()
            ?: giftResourceSp.getValue("gift_resource", "").takeIf { it.isNotBlank() }
                ?.let { getGson().fromJson(it, ApiResourceGiftBean::class.java) }
        if (resources != null) {
            // With neither source available, the previous spineResMap is kept.
            spineResMap = resources.resources.associateBy { it.resId }
        }
        RetrofitManager.requestAsync(GiftService::class.java, { it.apiResourceUserGifts() }, UserGiftsToMap,
            errorHandler = UserGiftSyncFailLogger, successStrategy = IsGiftSyncOk).await()?.let { giftWallMap = it }
        RetrofitManager.requestAsync(GiftService::class.java, { it.apiResourceGiftBadge() }, GiftBadgesToMap,
            errorHandler = BadgeSyncFailLogger).await()?.let { giftBadgeMap = it }
    }

    private fun checkFiles() {
        // A folder still ending in "-downloading" never reached the rename after unzipping, so it
        // is cleared before the queue is rebuilt; a running loop's folder is kept.
        if (downloading) {
            return
        }
        val fileList = getBaseDir().listFiles(FileFilter { it.name.endsWith("-downloading") })
        if (fileList != null) {
            // Keeps only the folders that could not be deleted, for the log.
            val failList = fileList.mapNotNull { if (!fileDelete(it)) it else null }
            if (failList.isNotEmpty()) {
                Logger.e(makeLogMsg("checkFiles delete fail list: ${failList.map { it.name }}"))
            }
        }
    }

    internal fun addResourceInfo2Queue() {
        // Present resources, the one being downloaded and ones already queued are left out, so
        // repeated calls add nothing twice.
        val downloadList = spineResMap.values.filter { res ->
            !internalHasRes(res.resId) && res.resId != downloadingGiftResource?.resId && resDownloadQueue.none { it.resId == res.resId }
        }
        Logger.i(makeLogMsg("addResourceInfo2Queue downloadList: ${downloadList.map { it.resId }}"))
        resDownloadQueue.addAll(downloadList)
        startDownload()
    }

    private fun startDownload() {
        if (downloading) {
            return
        }
        downloading = true
        GlobalScope.launch(GIFT_DISPATCHER) {
            while (resDownloadQueue.isNotEmpty()) {
                // poll gives null on an empty queue, which also ends the loop.
                val downloadResource = resDownloadQueue.poll() ?: break
                downloadingGiftResource = downloadResource
                // A queued resource that is not a SpineGiftResource is removed without being
                // downloaded.
                if (downloadResource is SpineGiftResource) {
                    downLoadSpineResource(downloadResource)
                }
            }
            // These are cleared only after the queue has drained, which lets the next
            // startDownload launch a new loop.
            downloadingGiftResource = null
            downloading = false
        }
    }

    /**
     * Every path ends by emitting exactly one (resId, File?) pair, so a waiter in getRes is always
     * answered, with null on failure.
     */
    internal suspend fun downLoadSpineResource(resource: SpineGiftResource) {
        val param = ReqDonwloadParam(resource.extra.zipUrl)
        val folder = getResDownloadFile(resource.resId)
        param.fileName = "${resource.extra.md5}.zip"
        param.folder = folder.absolutePath
        val downloadResult = DownloadWorker.download(param).subscribeWithCoroutine()
        if (downloadResult != null && downloadResult.isSuccess()) {
            // The zip path is the folder plus the file name the download reports.
            val result = zip2File(
                "$folder${File.separator}${downloadResult.fileName ?: ""}",
                folder.absolutePath
            )
            if (result) {
                Logger.i(makeLogMsg("spine gift unzip success gift Id ${resource.resId}"))
                // For example, ".../gift/12-downloading" becomes ".../gift/12", the name
                // internalHasRes and getResFile look for.
                val renameFile = File(folder.absolutePath.replace("-downloading", ""))
                if (folder.renameTo(renameFile)) {
                    // A source folder that still exists after the rename is deleted.
                    if (folder.exists()) {
                        fileDelete(folder)
                    }
                    downloadChannel.emit(resource.resId to renameFile)
                } else {
                    Logger.e(makeLogMsg("GiftResourceManager rename file fail"))
                    downloadChannel.emit(resource.resId to null)
                }
            } else {
                Logger.e(makeLogMsg("spine gift unzip fail gift Id ${resource.resId} zipUrl: ${resource.extra.zipUrl}"))
                // A failure result is sent so that callers waiting for this id get null.
                downloadChannel.emit(resource.resId to null)
            }
        } else {
            Logger.e(makeLogMsg("spine gift download fail gift Id ${resource.resId}"))
            downloadChannel.emit(resource.resId to null)
        }
    }

    fun getBaseDir(): File = File(context.filesDir, "gift")

    private fun getResDownloadFile(resId: Int): File {
        // Creates the "<resId>-downloading" folder that checkFiles deletes on a later sync if the
        // rename never happens.
        return File(getBaseDir(), "$resId-downloading").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    private fun getResFile(resId: Int): File? {
        // Looks in the final "<resId>" folder in the same way that getRes does after a download.
        return findBundleFile(File(getBaseDir(), resId.toString()))
    }

}
