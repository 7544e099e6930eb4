/*
 * Maps each upload kind to an endpoint path and fixed form parameters, and hands every transfer to
 * RetrofitManager against the "UPLOAD_HOST" host. Single files upload asynchronously with a
 * callback or synchronously returning the wrapper. Multi-file uploads run inside a coroutine and
 * start each next upload from the previous one's completion callback, merging per-file progress
 * into one running total.
 */
package com.galleza.lovemeet.networkretrofit

import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * IMAGE relies on the empty default map, so it sends no extra parameters.
 */
enum class UploadType(private val url: String, private val param: Map<String,String> = emptyMap()) {
    IMAGE("upload/image"),VOICE("upload/voice",mapOf("product" to "lovemeet","sufix" to "mp3")),VIDEO("upload/media",mapOf("product" to "lovemeet","sufix" to "mp4")) ;

    val host: String = "UPLOAD_HOST"

    fun uploadAsync(path: String,onRequestBack: (UploadWrapper) -> Unit, listener: ((total: Long, live:Long, percent: Float,speed: Long)->Unit)? = null) {
        RetrofitManager.uploadAsync(host, url, param, File(path), onRequestBack,listener)
    }

    // Uploads the files one after another and reports the combined progress of all of them.
    // Stops after the first failed upload; onRequestBack receives the results gathered so far.
    fun uploadMultiFile(onRequestBack: (List<UploadWrapper>) -> Unit, listener: ((total: Long, live:Long, percent: Float,speed: Long)->Unit)?, vararg paths : String,
                         coroutineScope : CoroutineScope = MainScope()): Job =
        coroutineScope.launch(Dispatchers.IO){
            val results = ArrayList<UploadWrapper>()
            var index = -1
            val totalLength = paths.fold(0L) { acc, it -> acc + File(it).length() }
            // 总上传进度
            var totalSum = 0L
            // bytes already counted for the file currently being uploaded
            var lastSum = 0L

            // Treats the first argument as cumulative bytes for the current file and adds only the
            // change, so reports of 300 then 800 add 300 and then 500.
            val totalListener = { sum: Long, _: Long, _: Float, speed: Long ->
                totalSum += sum - lastSum
                val percent = totalSum.toFloat() / totalLength * 100.0f
                lastSum = sum
                listener?.invoke(totalSum, totalLength, percent, speed)
                Unit
            }

            // An anonymous object is used so that `this` is the callback itself and can be passed
            // on to the next upload.
            val callback = object : (UploadWrapper) -> Unit {
                override fun invoke(result: UploadWrapper) {
                    results.add(result)
                    // The chain continues only while paths remain and the last result succeeded.
                    if (results.size != paths.size && result.isSuccess) {
                        uploadNext(paths[++index], this, totalListener)
                        // Resets the baseline so the next file's first report is counted in full.
                        lastSum = 0L
                    } else {
                        onRequestBack(results)
                    }
                }
            }

            // index starts at -1, so this uploads paths[0]; an empty paths array throws here
            // inside the coroutine.
            uploadNext(paths[++index], callback, totalListener)
        }

    private fun uploadNext(path: String, callback: (UploadWrapper) -> Unit, listener: ((total: Long, live:Long, percent: Float,speed: Long)->Unit)?) {
        RetrofitManager.uploadAsync(host, url, param, File(path), callback, listener)
    }

    fun uploadSync(path: String, listener: ((total: Long, live:Long, percent: Float,speed: Long)->Unit)?): UploadWrapper? {
       return RetrofitManager.uploadSync(host, url, param, File(path), listener)
    }

}
