/*
 * Compresses the image paths on the IO dispatcher, then hands the result to uploadCompressed on
 * the main dispatcher through the same scope.
 */
package com.galleza.lovemeet

import app.emulator.SecretUtil
import app.storage.StoragePaths
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.lovemeet.voice.widget.UploadProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

internal fun TimelinePostDialog.compressAndUpload(
    scope: CoroutineScope,
    imagePaths: List<String>,
    loading: UploadProgressDialog,
    content: String,
    progress: (Int, Int) -> Unit
) {
    scope.launch(Dispatchers.IO) {
        val compressed: List<String>? = try {
            imagePaths.map { source ->
                val output = File(StoragePaths.newImageDir, SecretUtil.encode(source))
                // If compression fails, the original path is uploaded instead.
                when {
                    output.exists() && output.length() > 0 -> output.absolutePath
                    ImageOptimizer.compress(source, output.absolutePath) -> output.absolutePath
                    else -> source
                }
            }
        } catch (_: Exception) {
            // Any exception drops the whole list to null, which uploadCompressed treats as a
            // failed upload.
            null
        }
        scope.launch(Dispatchers.Main) {
            uploadCompressed(compressed, loading, content, progress)
        }
    }
}
