/*
 * Extends DefaultUpdateChecker to parse the check response through the IUpdateProxy, either
 * directly or by callback, and sends the parsed entity through handleCheckResult. A null entity,
 * an ignored version and an empty apkCacheDir are each reported to UpdateErrorHandler; any other
 * entity goes to updateProxy.handleUpdateResult.
 */
package app.update

import android.text.TextUtils
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.appupdate.callback.ParseCallback
import com.galleza.common.appupdate.proxy.IUpdateProxy
import com.galleza.common.appupdate.proxy.impl.DefaultUpdateChecker
import com.galleza.common.appupdate.utils.UpdateUtils
import com.galleza.common.appupdate.UpdateErrorHandler

class UpdateChecker : DefaultUpdateChecker() {

    override fun processCheckResult(result: String, updateProxy: IUpdateProxy) {
        try {
            // An asynchronous parser hands its entity to handleCheckResult through the callback.
            if (updateProxy.isAsyncParser()) {
                updateProxy.parseJson(result, object : ParseCallback {
                    override fun onParseResult(entity: UpdateEntity?) = handleCheckResult(entity, result, updateProxy)
                })
            } else {
                val entity = updateProxy.parseJson(result)
                handleCheckResult(entity, result, updateProxy)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UpdateErrorHandler.onUpdateError(2006, e.message)
        }
    }

    companion object {
        /**
         * The checks run in order: a parse failure first, then the ignored-version check, then the
         * cache directory, so each error code is reported only when the earlier checks have
         * passed.
         */
        fun handleCheckResult(entity: UpdateEntity?, result: String, updateProxy: IUpdateProxy) {
            if (entity == null) {
                UpdateErrorHandler.onUpdateError(2006, "json:$result")
            } else if (entity.isHasUpdate) {
                if (UpdateUtils.isIgnoredVersion(updateProxy.context, entity.versionName)) {
                    UpdateErrorHandler.onUpdateError(2007)
                } else if (TextUtils.isEmpty(entity.apkCacheDir)) {
                    UpdateErrorHandler.onUpdateError(2008)
                } else {
                    updateProxy.handleUpdateResult(entity, updateProxy)
                }
            } else {
                // Clears the silent flag before passing an entity with no update to the proxy.
                entity.setIsSilent(false)
                updateProxy.handleUpdateResult(entity, updateProxy)
            }
        }
    }
}
