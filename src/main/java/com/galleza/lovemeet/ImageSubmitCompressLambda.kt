/*
 * Compresses each image path into a file in the new-image directory named by a hash of that path,
 * then launches ImageSubmitSendLambda on the main dispatcher with the list. A non-empty existing
 * copy is reused, a compression that reports failure keeps the original path, and any exception
 * turns the whole result into null. The send step reads activity and submittedPaths back through
 * this instance.
 */
package com.galleza.lovemeet

import app.storage.StoragePaths
import app.emulator.SecretUtil
import com.quavatro.ingkee.logger.Logger
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.lovemeet.util.toJson3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

internal class ImageSubmitCompressLambda(val scope: CoroutineScope, val paths: List<String>, val activity: IMMessageListActivity, val submittedPaths: List<String>) {

    suspend operator fun invoke() {
        var result: List<String>?
        try {
            Logger.log(makeLogMsg("compress ${paths.toJson3()}"))
            result = paths.map {
                // an already compressed copy is reused, otherwise the original path is kept on failure
                val mpath = File(StoragePaths.getNewImageDir(), SecretUtil.hash(it))
                if (mpath.exists() && mpath.length() > 0) mpath.absolutePath else {
                    val success = ImageOptimizer.compress(it, mpath.absolutePath)
                    if (success) mpath.absolutePath else it
                }
            }
        } catch (e: Exception) {
            Logger.log(makeLogMsg("compress failed ${paths.toJson3()}: $e"))
            result = null
        }
        // Launched rather than awaited, so invoke returns before sending, and a null result still
        // reaches the send step, which then sends nothing.
        scope.launch(Dispatchers.Main) {
            ImageSubmitSendLambda(this@ImageSubmitCompressLambda, result).invoke()
        }
    }
}
