/*
 * Single-image version of the compress-then-send flow. It compresses path into a hash-named file
 * in the new-image directory, reusing a non-empty existing copy and keeping path itself when
 * compression reports failure. It then launches PictureTokenSendLambda on the main dispatcher. The
 * sender reads activity and fallbackPath back through this instance.
 */
package com.galleza.lovemeet

import app.storage.StoragePaths
import app.emulator.SecretUtil
import com.galleza.imagepipeline.ImageOptimizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

internal class PictureTokenLambda(val scope: CoroutineScope, val path: String, val activity: IMMessageListActivity, val fallbackPath: String) {

    suspend operator fun invoke() {
        val result: String? = try {
            val resFile = File(StoragePaths.getNewImageDir(), SecretUtil.hash(path))
            if (resFile.exists() && resFile.length() > 0) resFile.absolutePath else {
                val success = ImageOptimizer.compress(path, resFile.absolutePath)
                if (success) resFile.absolutePath else path
            }
        } catch (e: Exception) {
            // Null tells the sender to use fallbackPath instead.
            null
        }
        scope.launch(Dispatchers.Main) {
            PictureTokenSendLambda(this@PictureTokenLambda, result).invoke()
        }
    }
}
