package com.galleza.common.appupdate.proxy

import android.content.Context
import com.galleza.common.appupdate.callback.ParseCallback
import com.galleza.common.appupdate.download.OnDownloadListener
import com.galleza.common.appupdate.entity.UpdateEntity

/** One update run: parses the check's answer, prompts, and downloads. */
interface IUpdateProxy {
    val context: Context
    fun isAsyncParser(): Boolean
    fun parseJson(json: String): UpdateEntity?
    fun parseJson(json: String, callback: ParseCallback)
    fun handleUpdateResult(entity: UpdateEntity, updateProxy: IUpdateProxy)
    fun startDownload(entity: UpdateEntity, listener: OnDownloadListener?)
}
