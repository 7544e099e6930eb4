/*
 * Fetches the device's anonymous identifier (OAID) through the MdidSdk and caches it in keep.
 * obtainOaid returns the cached value once it is set. Otherwise it starts SDK initialization,
 * registering this object as the listener, and returns an empty string. OnSupport then stores the
 * supplier's oaid and persists non-blank values through SettingManager.
 */
package app.oaid

import android.app.Application
import android.os.Build
import com.bun.miitmdid.core.IIdentifierListener
import com.bun.miitmdid.core.MdidSdk
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.supplier.IdSupplier
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import lib.base.core.service.http.SettingManager

//设备匿名Id（OAID）移动安全联盟
object OaidHelper : IIdentifierListener {

    /**
     * keep is set only when OnSupport gets a non-null supplier with isSupported true. obtainOaid
     * uses isInitialized to tell "not fetched" from fetched, so an empty result still counts as
     * fetched and blocks re-initialization.
     */
    internal lateinit var keep: String

    override fun OnSupport(isSupported: Boolean, supplier: IdSupplier?) {
        Logger.info("OaidHelper.OnSupport():isSupported=$isSupported")
        supplier?.let {
            if (!isSupported) {
                return
            }

            keep = it.oaid ?: ""
            it.shutDown()
            if (keep.isNotBlank()) {
                SettingManager.ins().saveOaid(keep)
            } else {
                Logger.info("OaidHelper.OnSupport():can't get oaid here.")
            }
        }
    }

    /*
    同步初始化
     */
    fun initSync() {
        Logger.info("OaidHelper.getOaidSync()")
        val application: Application = GlobalContext.getApplication()
        try {
            val mdidSdk = MdidSdk()

            val ret = mdidSdk.InitSdk(application, this)

            onInitResult(ret)
        } catch (e: Exception) {
            // 初始化出错时忽略
        }
    }

    /*
    异步初始化
     */
    fun initAsync() {
        Logger.info("OaidHelper.getOaidAsync()")
        val application: Application = GlobalContext.getApplication()
        try {
            val ret = MdidSdkHelper.InitSdk(application, true, this)

            onInitResult(ret)
        } catch (e: Exception) {
            // 初始化出错时忽略
        }
    }

    /**
     * 已获取过则直接返回，否则触发初始化并返回空串
     */
    fun obtainOaid(sync:Boolean = false): String {
        Logger.info("OaidHelper.getOaid():sync=$sync")
        return if (this::keep.isInitialized) keep
        else {
            // Example: sync=true on API 27 runs initSync. On API 28, or with sync=false, initAsync
            // runs instead.
            if (sync && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                initSync()
            } else {
                initAsync()
            }
            ""
        }
    }

    private fun onInitResult(ret: Int) {
        Logger.info("OaidHelper.onInitSdk():ret=$ret")
    }
}
