package com.galleza.lovemeet.update

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.hosts.ApiUrlHelper
import app.shared.main.mechanism.http.AtomManager
import app.update.AppUpdatePrompter
import app.update.UpdateChecker
import com.galleza.common.appupdate.proxy.IUpdateParser
import com.galleza.common.appupdate.proxy.impl.DefaultUpdateProxy
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.update.entity.AppUpdateEntity
import com.galleza.lovemeet.update.entity.UpdateData
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import update.check.hasNewVersion
import java.io.File

/** The app's update check: once when the home screen first opens, and from the settings page. */
object AppUpdateUtils {

    /** Checks once, from "home", when the first home screen of this run is created. */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var checked = false

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val host = ApiUrlHelper.getInstance().defaultAppHost
                if (activity is HomeActivity && !checked && host.isNotEmpty()) {
                    checked = true
                    checkUpdate(activity, "home", "$host/api/public/check_version")
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Asks [url] (with the app's version and channel) and prompts on [activity]; [from] names the caller. */
    fun checkUpdate(activity: Activity, from: String, url: String) {
        val withParams = url.toHttpUrl().newBuilder()
            .apply { AtomManager.getInstance().getAtomParams().forEach { (k, v) -> addQueryParameter(k, v) } }
            .build().toString()
        DefaultUpdateProxy(activity, UpdateChecker(), Parser(activity), AppUpdatePrompter(from)).update(withParams)
    }

    /** Reads the answer's data into an entity; it has an update when [hasNewVersion] holds. */
    private class Parser(private val context: Context) : IUpdateParser {
        override fun parseJson(json: String): AppUpdateEntity? {
            val data = JsonParser.parseString(json).asJsonObject.get("data") ?: return null
            val update = Gson().fromJson(data, UpdateData::class.java)
            return AppUpdateEntity(update.updateId, update.title, update.content, update.isForce).apply {
                isHasUpdate = update.hasNewVersion()
                versionName = update.version
                downloadUrl = update.apkUrl
                apkCacheDir = File(context.cacheDir, "apk").path
            }
        }
    }
}
