/*
 * ScriptModel fetches voice-room script data over HTTP and pushes the results into the
 * ScriptViewModel held in model. Each request runs on the io scheduler and delivers its result on
 * the Android main thread. Each resulting subscription is handed to model.watch. The tab list and
 * per-tab list turn a failed or empty response into an empty list, so the view model is still
 * updated; script(id) filters failures out, so on failure neither the callback nor the view model
 * is reached. The nested classes describe the response payloads that ApiResponse parses.
 */
package com.galleza.lovemeet.voice.http

import com.galleza.lovemeet.voice.model.Background
import com.galleza.lovemeet.voice.model.Script
import com.galleza.lovemeet.voice.model.ScriptViewModel
import com.galleza.lovemeet.voice.model.Tab
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import network.client.ApiResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.quavatro.ingkee.network.http.HttpRequestManager

class ScriptModel(var model: ScriptViewModel) {

    /**
     * 加载脚本分类Tab列表
     */
    fun scriptsTab() {
        HttpRequestManager.request(
            ScriptsTabParam(),
            ApiResponse(ScriptsTabResponse::class.java),
            null,
            0
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { resp ->
            if (resp.isSuccess && resp.resultEntity != null) {
                // The success and null check just above guards the !! here.
                resp.resultEntity!!.data.tabs
            } else {
                // A failed request still reaches updateScriptsTab, with an empty list instead of
                // no call.
                emptyList<Tab>()
            }
        }.map { tabs ->
            model.updateScriptsTab(tabs)
        }.subscribe(DefaultSubscriber("Request script tabs error."))
            .let {
                model.watch(it)
            }
    }

    /**
     * 根据id加载单个房间脚本
     * @param id 脚本id
     * @param callback 接口成功回调, 此回调发生在更新viewmodel前
     */
    fun script(id:Int = 0, callback: ((script: Script) -> Unit)? = null) {
        HttpRequestManager.request(
            ScriptParam().also {
                // With no argument, id is 0 and that value is sent as is.
                it.id = id
            },
            ApiResponse(ScriptResponse::class.java),
            null,
            0
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter { resp ->
            resp.isSuccess && resp.resultEntity != null
        }.map { resp->
            resp.resultEntity!!.data
        }
        .doOnNext {
            // This doOnNext comes before the one that calls updateScript, which is what makes the
            // callback run before the view model update, as the method doc promises.
            callback?.invoke(it)
        }
        .doOnNext {
            model.updateScript(it)
        }.subscribe(
            DefaultSubscriber("Recommend script error.")
        ).let {
            model.watch(it)
        }
    }

    /**
     * 加载Tab的脚本列表
     */
    fun scriptsBy(tab: Int) {
        HttpRequestManager.request(
            ScriptsByTabParam().also { param ->
                param.tab_id = tab
            },
            ApiResponse(ScriptsByTabResponse::class.java),
            null,
            0
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { resp ->
            if (resp.isSuccess && resp.resultEntity != null) {
                resp.resultEntity!!.data.dramas
            } else {
                // As with the tab list, failure yields an empty list, so updateScriptsBy still
                // runs for this tab.
                emptyList<SimpleScript>()
            }
        }.map { scripts ->
            model.updateScriptsBy(tab, scripts)
        }.subscribe(DefaultSubscriber("Request tab{$tab} scripts error."))
            .let {
                model.watch(it)
            }
    }

    internal class ScriptResponse(val data: Script) : BaseModel()

    internal class ScriptsTabResponseData(val tabs: List<Tab> = emptyList()) : ProguardKeep

    internal class ScriptsTabResponse(val data: ScriptsTabResponseData) : BaseModel()

    class SimpleScript(
        val id: Int = 0,
        val caption: String = "",
        val background: Background = Background()
    ) : ProguardKeep

    internal class ScriptsByTabResponseData(val dramas: List<SimpleScript> = emptyList()) : ProguardKeep

    internal class ScriptsByTabResponse(val data: ScriptsByTabResponseData) : BaseModel()

}
