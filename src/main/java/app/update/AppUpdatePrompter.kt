/*
 * Shows the prompts that follow an update check. showPrompt casts the entity to AppUpdateEntity
 * and picks one of three outcomes: a no-update notice, which appears only when from is "setting",
 * a forced dialog, or a normal dialog. Before either update dialog it sends a UserLevelUpTrack.
 * Both update dialogs record a UserLevelClickTrack when a button is clicked and start the download
 * through the IUpdateProxy. The forced dialog cannot be dismissed and shows download progress on
 * its positive button.
 */
package app.update

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.KeyEvent
import app.track.send
import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.track.UserLevelClickTrack
import com.galleza.lovemeet.track.UserLevelUpTrack
import com.galleza.lovemeet.update.entity.AppUpdateEntity
import com.galleza.common.appupdate.proxy.IUpdatePrompter
import com.galleza.common.appupdate.proxy.IUpdateProxy
import com.galleza.common.appupdate.download.OnDownloadListener
import com.quavatro.ingkee.logger.Logger
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class AppUpdatePrompter(val from: String) : IUpdatePrompter {
    companion object {
    }

    /**
     * Returns true for KEYCODE_BACK, so the Back key is consumed and cannot dismiss the forced
     * dialog; every other key is left unhandled.
     */
    private object BackKeyBlockListener : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface, i: Int, event: KeyEvent) = i == KeyEvent.KEYCODE_BACK
    }

    /**
     * A click listener that does nothing, for a button that needs a listener but has no action.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) = Unit
    }

    /**
     * Writes download state onto the forced dialog's positive button text. The button is held only
     * through a WeakReference, so each callback does nothing once the view has been collected.
     */
    class ForceUpdateDownloadListener(dialog: DialogInterface) : OnDownloadListener {
        /**
         * Throws ClassCastException if the dialog is not an IkAlertDialog.
         */
        private val buttonRef = WeakReference((dialog as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        @SuppressLint("SetTextI18n")
        override fun onProgress(progress: Float, totalSize: Long) {
            // Scales the fraction to a whole percent; for example, 0.456 * 100 = 45.6, which
            // rounds to 46.
            val progress = (progress * 100).roundToInt()
            buttonRef.get()?.text = "正在下载: $progress%"
        }

        override fun onError(e: Throwable) {
            buttonRef.get()?.text = "下载失败，点击重试"
        }
        override fun onStart() {
            buttonRef.get()?.text = "正在下载.."
        }

        override fun onCompleted(file: File): Boolean {
            buttonRef.get()?.text = "点击安装"
            return true
        }
    }

    private fun getPromptContent(entity: AppUpdateEntity): String {
        return entity.updateContent
    }

    fun showNormalUpdateDialog(entity: UpdateEntity, updateProxy: IUpdateProxy) {
        // Throws ClassCastException for any other UpdateEntity type; the smart cast lets the
        // following lines read AppUpdateEntity fields.
        entity as AppUpdateEntity
        val content = getPromptContent(entity)
        IkAlertDialog.Builder(updateProxy.context)
            .setTitle(entity.title)
            .setMessage(content)
            .setPositiveButton(entity.positiveText) { di, _ ->
                UserLevelClickTrack(entity.updateId, "yes").send()
                // No download listener is passed, so this dialog shows no progress.
                updateProxy.startDownload(entity, null)
            }
            .setNegativeButton(entity.negativeText) { _, _ ->
                UserLevelClickTrack(entity.updateId, "no").send()
            }
            .show()
    }

    override fun showPrompt(
        updateEntity: UpdateEntity,
        updateProxy: IUpdateProxy,
        promptEntity: PromptEntity
    ) {
        Logger.info("App Update showPrompt from = $from")
        updateEntity as AppUpdateEntity
        // When there is no update, only the settings entry point gets a notice; other callers see
        // nothing.
        if (!updateEntity.isHasUpdate) {
            if ("setting" == from) {
                showNoUpdateDialog(updateProxy)
            }
        } else if (updateEntity.isForce) {
            UserLevelUpTrack(updateEntity.updateId).send()
            showForceUpdateDialog(updateEntity, updateProxy)
        } else {
            UserLevelUpTrack(updateEntity.updateId).send()
            showNormalUpdateDialog(updateEntity, updateProxy)
        }
    }

    fun showNoUpdateDialog(updateProxy: IUpdateProxy) {
        IkAlertDialog.Builder(updateProxy.context)
            .setTitle("提示")
            .setMessage("当前已经是最新版本啦！")
            .setNegativeButton("我知道了", NoOpClickListener)
            .show()
    }

    fun showForceUpdateDialog(entity: UpdateEntity, updateProxy: IUpdateProxy) {
        entity as AppUpdateEntity
        val content = getPromptContent(entity)
        IkAlertDialog.Builder(updateProxy.context)
            .setTitle(entity.title)
            .setMessage(content)
            .setPositiveButton(entity.positiveText, false) { di, _ ->
                UserLevelClickTrack(entity.updateId, "yes").send()
                // Each click starts a download with a new listener bound to this dialog's positive
                // button, so a failed download can be retried from the same button.
                updateProxy.startDownload(entity, ForceUpdateDownloadListener(di))
            }
            .setOnKeyListener(BackKeyBlockListener)
            .setCancelable(false)
            .show()
    }
}
