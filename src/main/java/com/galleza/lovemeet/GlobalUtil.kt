/*
 * Top-level helpers for the app: mapping a birthday to a zodiac sign name, recursive file sizing,
 * deletion and zip extraction, LiveData observation helpers, cache clearing, size and log
 * formatting, query and JSON-ish parsing, and the tease-gift flow. The LiveData helpers register
 * with observeForever and detach themselves once their condition is met, so callers get a result
 * without holding an observer. getTopActivity and tease are built on these helpers, each waiting
 * for a result before acting. The file helpers recurse into subdirectories, and zip2File also
 * recurses into archives it finds inside an archive.
 */
package com.galleza.lovemeet

import app.emulator.DialogUtil
import com.common.app.core.ui.toast.toastBlue
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.model.sendTeaseGift
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.view.GiftAnimDialog
import com.galleza.lovemeet.financial.WalletUtils
import com.galleza.lovemeet.user.charge.UserFirstChargeDialog
import com.galleza.lovemeet.view.MessageChargeDialog
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import lib.base.common.core.utils.AppContext
import app.report.ConfirmCallback
import app.storage.StoragePaths
import app.voice.cache.CacheDirs
import android.os.AsyncTask

import com.galleza.lovemeet.base.AppStateComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

fun getConstellationName(birthday: Calendar?): String {
    if (birthday == null) {
        return ""
    }
    var result = ""
    // Calendar.MONTH is zero-based, so one is added. For example, March 21 gives month 3 and day
    // 21, which hits the first branch.
    val month = birthday.get(Calendar.MONTH) + 1
    val day = birthday.get(Calendar.DATE)

    // The twelve ranges cover every day of the year, so result stays empty only for a null
    // birthday. For example, January 10 falls in the December–January branch because month 1 has
    // day ≤ 19.
    if (month == 3 && day >= 21 || (month == 4 && day <= 19)) {
        result = "白羊座"
    } else if (month == 4 && day >= 20 || (month == 5 && day <= 20)) {
        result = "金牛座"
    } else if (month == 5 && day >= 21 || (month == 6 && day <= 21)) {
        result = "双子座"
    } else if (month == 6 && day >= 22 || (month == 7 && day <= 22)) {
        result = "巨蟹座"
    } else if (month == 7 && day >= 23 || (month == 8 && day <= 22)) {
        result = "狮子座"
    } else if (month == 8 && day >= 23 || (month == 9 && day <= 22)) {
        result = "处女座"
    } else if (month == 9 && day >= 23 || (month == 10 && day <= 23)) {
        result = "天秤座"
    } else if (month == 10 && day >= 24 || (month == 11 && day <= 22)) {
        result = "天蝎座"
    } else if (month == 11 && day >= 23 || (month == 12 && day <= 21)) {
        result = "射手座"
    } else if (month == 12 && day >= 22 || (month == 1 && day <= 19)) {
        result = "摩羯座"
    } else if (month == 1 && day >= 20 || (month == 2 && day <= 18)) {
        result = "水瓶座"
    } else if (month == 2 && day >= 19 || (month == 3 && day <= 20)) {
        result = "双鱼座"
    }
    return result
}

fun getFileSize(dir: File?): Long {
    // The directory's own length() is counted as well as its children's sizes. A plain file
    // returns just its length, and null returns 0.
    var size = if (dir != null) dir.length() else 0L
    if (dir != null && dir.isDirectory) {
        val files = dir.listFiles()
        if (files != null) {
            if (files.isNotEmpty()) {
                for (i in files.indices) {
                    size += getFileSize(files[i])
                }
            }
        }
    }

    return size
}

/**
 * Extracts every entry under sDestPath and returns false on any exception or on a failed nested
 * extraction. An extracted file ending in ".zip" is unpacked in turn into a folder named by the
 * path before the first ".zip", so "out/a.zip" goes into "out/a". Nested archives use the default
 * deleteZip=false and stay on disk.
 */
fun zip2File(sZipPathFile: String, sDestPath: String, deleteZip: Boolean = false): Boolean {
    try {
        // 先指定压缩档的位置和档名，建立FileInputStream对象
        FileInputStream(sZipPathFile).use { fins ->
            // 将fins传入ZipInputStream中
            ZipInputStream(fins).use { zins ->
                var ze: ZipEntry? = null
                val ch = ByteArray(2048)
                // Made canonical once so that isInsideDir can compare each entry's canonical path
                // against a plain path prefix.
                val destDir = File(sDestPath + "//").canonicalFile
                while (zins.nextEntry.also { ze = it } != null) {
                    val zfile = File(sDestPath + "//" + ze!!.name)
                    // Entries whose resolved path lands outside destDir, for example a name
                    // containing "../", are skipped and nothing is written for them.
                    if (!isInsideDir(destDir, zfile)) {
                        zins.closeEntry()
                        continue
                    }
                    // The parent folder is created before writing, because archives may list a
                    // file before, or without, its directory entry.
                    val fpath = File(zfile.parentFile.path)
                    if (ze!!.isDirectory) {
                        if (!zfile.exists())
                            zfile.mkdirs()
                        zins.closeEntry()
                    } else {
                        if (!fpath.exists())
                            fpath.mkdirs()
                        val fouts = FileOutputStream(zfile)
                        fouts.use {
                            var i: Int
                            while (zins.read(ch).also { i = it } != -1)
                                fouts.write(ch, 0, i)
                            zins.closeEntry()
                            fouts.flush()
                            fouts.close()
                        }
                        val absolutePath = zfile.absolutePath
                        if (absolutePath.endsWith(".zip")) {
                            val zippath = absolutePath.substring(0, absolutePath.indexOf(".zip"))
                            if (!zip2File(absolutePath, zippath)) {
                                return false
                            }
                        }
                    }
                }
            }
            if (deleteZip) {
                File(sZipPathFile).delete()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    return true
}

/**
 * Accepts the base directory itself or anything under it. The separator is appended to the prefix
 * so that a sibling like "/data/out2" does not match base "/data/out".
 */
private fun isInsideDir(baseDir: File, file: File): Boolean {
    val basePath = baseDir.path
    val filePath = file.canonicalPath
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return filePath == basePath || filePath.startsWith(prefix)
}

/**
 * Returns false for a missing path. For a directory, children are deleted recursively and their
 * results are ignored, so the returned value is just whether the now-emptied directory itself
 * could be deleted.
 */
fun fileDelete(file: File): Boolean {
    if (!file.exists()) {
        return false
    }
    if (file.isFile) {
        return file.delete()
    } else if(file.isDirectory) {
        file.listFiles().forEach { fileItem ->
            if (fileItem.isFile) {
                fileItem.delete()
            } else if (fileItem.isDirectory) {
                fileDelete(fileItem)
            }
        }
        return file.delete()
    }
    return false
}


/**
 * Each value from source launches its own IO coroutine, and postValue hands the mapped result back
 * to the main thread. The result is delivered only while the returned LiveData has an active
 * observer, because MediatorLiveData attaches to its sources only then.
 */
fun <X, Y> mapOnIO(source: LiveData<X>, mapFunction: suspend (X) -> Y): LiveData<Y> {
    return MediatorLiveData<Y>().apply {
        addSource(source) {
            GlobalScope.launch(Dispatchers.IO) {
                postValue(mapFunction(it))
            }
        }
    }
}

// Invokes [call] whenever [owner] reaches the [request] lifecycle event.
fun notifyUntil(owner: LifecycleOwner, request: Lifecycle.Event, call: () -> Unit) {
    owner.lifecycle.addObserver(LifecycleEventObserver { _, ev ->
        if (ev == request) {
            call()
        }
    })
}

/**
 * Each emitted value waits for the owner's next ON_RESUME before block runs. A lifecycle observer
 * added while the owner is already resumed is replayed up to ON_RESUME, so block then runs at
 * once. Block runs at most once, since the value observer is removed right after it.
 */
fun <T> observeResult(owner: LifecycleOwner, result: LiveData<T>?, block: (T) -> Unit) {
    result?.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            val valueObserver = this
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, ev: Lifecycle.Event) {
                    if (ev == Lifecycle.Event.ON_RESUME) {
                        source.lifecycle.removeObserver(this)
                        block(t)
                        result.removeObserver(valueObserver)
                    }
                }
            })
        }
    })
}

/**
 * Null values are ignored; the first non-null value is delivered and the observer then removes
 * itself.
 */
fun <T> observeResult(result: LiveData<T>?, block: (T) -> Unit) {
    result?.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (t != null) {
                block(t)
                result.removeObserver(this)
            }
        }
    })
}

@JvmName("observeResultOf")
fun <T> LiveData<T>.observeResult(block: (T) -> Unit) = observeResult(this, block)

/**
 * The observer stays registered until block returns true for a non-null value, which lets the
 * caller decide when to stop listening.
 */
fun <T> observeResultControlRemove(result: LiveData<T>?, block: (T) -> Boolean) {
    result?.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (t != null && block(t)) {
                result.removeObserver(this)
            }
        }
    })
}

/** [observeWithoutFirst] on this result. */
@JvmName("observeResultWithoutFirst")
fun <T> LiveData<T>.observeWithoutFirst(block: (T?) -> Unit) = observeWithoutFirst(this, block)

// Skips the first emitted value, delivers the next one and then stops observing.
fun <T> observeWithoutFirst(result: LiveData<T>?, block: (T?) -> Unit) {
    // When the LiveData already holds a value, observeForever replays it right away, and that
    // replayed value is the one skipped here. Unlike observeResult, nulls are passed to block.
    if (result != null) {
        var first = true
        result.observeForever(object : Observer<T> {
            override fun onChanged(t: T) {
                if (first) {
                    first = false
                    return
                }
                block(t)
                result.removeObserver(this)
            }
        })
    }
}

/**
 * onPreExecute and onPostExecute run on the main thread. The callback's onConfirm therefore marks
 * the start of clearing and onCancel marks its end, while the deletions run in the background.
 */
fun clearCache(cacheClearListener: ConfirmCallback) {
    object : AsyncTask<Void, Any, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            StoragePaths.deleteDirectory(CacheDirs.getBgCacheDir())
            StoragePaths.deleteDirectory(CacheDirs.getVoiceCacheDir())
            StoragePaths.deleteDirectory(GiftResourceManager.getBaseDir().absolutePath)
            StoragePaths.clearDirs()
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            cacheClearListener.onConfirm()
        }

        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)
            cacheClearListener.onCancel()
        }
    }.execute()
}

/**
 * The thresholds use strict greater-than, so exactly 1048576 bytes gives "1024.0K", 1536 gives
 * "1.5K", and 500 gives "0.5K". The decimal separator follows the default locale.
 */
fun fileSizeStr(size: Long): String {
    val d = size.toDouble()
    val bytesPerGiga = 1024.0 * 1024.0 * 1024.0
    val bytesPerMega = 1024.0 * 1024.0
    val bytesPerKilo = 1024.0

    return when {
        d > bytesPerGiga -> String.format(
            Locale.getDefault(),
            "%.1f",
            d / bytesPerGiga
        ) + "G"
        d > bytesPerMega -> String.format(
            Locale.getDefault(),
            "%.1f",
            d / bytesPerMega
        ) + "M"
        else -> String.format(
            Locale.getDefault(),
            "%.1f",
            d / bytesPerKilo
        ) + "K"
    }
}

@JvmName("makeLogMsgOf")
fun String.makeLogMsg(): String = makeLogMsg(this)

/**
 * Produces "[threadName] : msg". A blank msg drops the colon, leaving "[threadName]  " followed by
 * the message text.
 */
fun makeLogMsg(msg: String): String {
    val curThread = Thread.currentThread()
    val length = curThread.stackTrace.size
    val builder = StringBuilder("[")
        .append(curThread.name)
        .append("] ")
        .append(if (msg.isBlank()) "" else ":")
        .append(" ").append(msg)
    return builder.toString()
}


fun hideSoftKeyboard(context: Context,
                     viewList: List<View>) {
    // Views that are not attached have no window token, so nothing is hidden for them.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    viewList.forEach { view ->
        imm.hideSoftInputFromWindow(
            view.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}

/**
 * "a=12&b=x" becomes {a=12L, b="x"}. Every pair must contain "=", otherwise sub[1] throws. Extra
 * "=" parts are dropped, a repeated key keeps its last value, and an empty value or "-5" stays a
 * String because isDigitsOnly rejects blanks and signs.
 */
fun convertQuery(query: String): Map<String, Any> = query.split("&").map {
    val sub = it.split("=")
    sub[0] to if (sub[1].isNotBlank() && TextUtils.isDigitsOnly(sub[1])) {
        sub[1].toLong()
    } else {
        sub[1]
    }
}.toMap()

fun getJsonProperty(rawString: String?, property: String): String? {
    return if (rawString != null) {
        // Captures lazily up to the first comma after "property":, so {"id":12,"n":"x"} gives "12"
        // for "id". String values keep their quotes, and the match needs no space after the colon
        // and a comma after the value.
        val p = Pattern.compile("\"${property}\":(.*?),")
        val m = p.matcher(rawString)
        if (m.find()) {
            m.group(1)
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * If hasHomeStart has no value yet, it suspends until the first non-null value arrives.
 * observeForever needs the main thread, hence the Main dispatcher.
 */
suspend fun getTopActivity(): FragmentActivity? {
    return suspendCoroutine { continuation ->
        val activity = AppStateComponent.hasHomeStart.value
        if (activity == null) {
            CoroutineScope(continuation.context + Dispatchers.Main).launch {
                observeResultControlRemove(AppStateComponent.hasHomeStart) {
                    // While waiting, AppStateComponent.topActivity is preferred over the emitted
                    // reference. The immediate branch below uses the reverse order.
                    continuation.resume(
                        (AppStateComponent.topActivity
                            ?: it.get()) as? FragmentActivity
                    )
                    true
                }
            }
        } else {
            continuation.resume(
                (activity.get()
                    ?: AppStateComponent.topActivity) as? FragmentActivity)
        }

    }
}

/**
 * Keeps only the tasks whose base activity package equals this process name, and returns an empty
 * list when none match.
 */
fun getRunningTask(maxNum: Int): List<ActivityManager.RunningTaskInfo>? {
    val activityManager =  AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningTasks = activityManager.getRunningTasks(maxNum)
    val ret = ArrayList<ActivityManager.RunningTaskInfo>()
    runningTasks.forEach {
        if (it?.baseActivity?.packageName == AppContext.getProcessName()) {
            ret.add(it)
        }
    }
    return ret
}

/**
 * Users who have charged before get the top-up dialog with tips. Others get the first-charge
 * dialog, tagged with from.
 */
fun doNotHaveEnoughMoney(activity: FragmentActivity, from: String, tips: String = "") {
    WalletUtils.fetchWalletStatus {
        if (it.haveCharged) {
            MessageChargeDialog(activity, tips).show()
        } else {
            UserFirstChargeDialog.show(activity, from)
        }
    }
}

/**
 * Sends a tease gift to uid and handles the first non-null result. action receives the result code
 * for 5003, 1024, 1025 and other errors. For 0 it is called only after the gift animation
 * finishes, and not at all when the current user's gender is 0.
 */
fun tease(view: View,
          uid: Int,
          missRpCheck: Boolean,
          giftId: Int,
          action: (view: View, code: Int) -> Unit) {
    val activity = view.context
    if (activity !is BaseActivity) {
        return
    }

    if (activity.isFinishing || activity.isDestroyed) {
        return
    }

    val loadingDialog = IkLoadingDialog.Builder(activity).create()

    observeResult(
        sendTeaseGift(
            targetUid = uid,
            giftId = giftId,
            missRpCheck = missRpCheck
        )) {

        DialogUtil.dismissDialog(loadingDialog)

        // Checked again because the activity may have finished while the request was pending.
        if (activity.isFinishing || activity.isDestroyed) {
            return@observeResult
        }

        when (it.errorCode) {
            // verification required
            5003 -> {
                // Falls back to a built-in message when the server's errorMsg is blank.
                val message = it.errorMsg.let { message ->
                    if (message.isBlank()) {
                        "主动搭讪需先进行真人认证，认证后赚钱翻倍!"
                    } else {
                        message
                    }
                }
                MaleLimitDialogActivity.LaunchBuilder(activity, message).launch()
                action(view, 5003)
            }
            // not enough balance
            1024 -> {
                doNotHaveEnoughMoney(activity, "7")
                action(view, 1024)
            }
            // continue in the chat with the user
            1025 -> {
                IMMessageListActivity.Launcher(activity, uid).launch()
                action(view, 1025)
            }
            0 -> {
                val target = UserModelRepositoryGlue.forCurrentUser().getCurrentUser()
                if (target != null && target.gender == 0) {
                    toastBlue("搭讪已发送")
                } else {
                    GiftAnimDialog(activity, it.sendGiftAnimate) {
                        action(view, 0)
                    }.show()
                }
            }
            else -> {
                // Shows the server message, or a built-in generic retry message when it is blank,
                // for any code not handled above.
                toastBlue(it.errorMsg.let { message ->
                    if (message.isBlank()) {
                        "服务异常，请再试试吧"
                    } else {
                        message
                    }
                })
                action(view, it.errorCode)
            }
        }
    }
}
