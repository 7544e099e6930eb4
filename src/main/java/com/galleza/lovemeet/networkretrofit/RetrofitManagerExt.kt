/*
 * Adds two file-upload helpers to RetrofitManager that wrap the file in a progress-reporting body
 * and send it through FileService. The synchronous one returns an UploadWrapper holding either the
 * UploadBean or the caught exception, while the asynchronous one passes the same kind of wrapper
 * to onRequestBack. Neither shows an error toast.
 */
package com.galleza.lovemeet.networkretrofit

import app.network.FileRequestBody
import com.cynorex.network.RetrofitManager
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

typealias UploadReqBack = (UploadWrapper) -> Unit

fun RetrofitManager.uploadSync(host: String, url: String, param: Map<String, String>, file: File, progressLis: ((taskId: Long, uploadSize: Long, percent: Float, speed: Long) -> Unit)?): UploadWrapper? {
    var fileBody = FileRequestBody(file.asRequestBody(null), progressLis)
    val product = param["product"] ?: ""
    val sufix = param["sufix"] ?: ""

    //上传参数
    return requestSync(service = FileService::class.java, block = {
        if (product.isBlank() || sufix.isBlank()) {
            // The shorter overload is used unless both "product" and "sufix" are non-blank; for
            // example, product "a" with sufix "" still takes this branch.
            it.upload(url, fileBody)
        } else {
            it.upload(url, fileBody, product, sufix)
        }
    },
            callBack = { t: UploadBean ->
                UploadWrapper(t)
            },
            errorCallBack = { e: Exception ->
                UploadWrapper(null).also { it.exception = e }
            },
            host = host,
            checkResult = { true },
            showErrorToast = false
    )
}

fun RetrofitManager.uploadAsync(host: String, url: String, param: Map<String, String>, file: File, onRequestBack: UploadReqBack, progressLis: ((taskId: Long, uploadSize: Long, percent: Float, speed: Long) -> Unit)?) {
    var reqBody = FileRequestBody(file.asRequestBody(null), progressLis)

    var body: RequestBody
    // An empty map sends the bare file body; otherwise each param becomes a form-data part, and
    // the file is added as the last part.
    if (param.isEmpty()) {
        body = reqBody
    } else {
        val builder = MultipartBody.Builder()
        for (it in param) {
            builder.addFormDataPart(it.key, it.value)
        }
        body = builder.addPart(reqBody).build()
    }

    //上传参数
    request(FileService::class.java, {
        it.upload(url, body)
    }, errorCallBack = { e: Exception ->
        onRequestBack.invoke(UploadWrapper(null).also { it.exception = e })
    }, callBack = { t: UploadBean? ->
        if (t != null) {
            onRequestBack.invoke(UploadWrapper(t))
        }
    }, host = host, showErrorToast = false)
}
