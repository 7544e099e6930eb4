/*
 * Shows a prompt whose confirm button opens the voice-card recording screen and whose cancel
 * button notifies the caller. Both buttons then dismiss the dialog, and back presses are reported
 * through a second callback.
 */
package com.galleza.lovemeet.link.view

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import app.emulator.DialogUtil

/**
 * <pre>
 *     desc   : 录制语音卡片弹窗
 * </pre>
 */
class LinkRecordVoiceDialog(context: Context,
                            themeResId: Int = R.style.LinkVoiceCardDialog,
                            var onCancelListener: (() -> Unit)? = null,
                            var onBackPressedListener: (() -> Unit)? = null) : CustomCenterTopDialog(context, themeResId) {

    init {
        // The context must be an Activity, otherwise this cast throws when the dialog is created.
        ownerActivity = context as Activity
        setContentView(R.layout.link_record_voice_dialog_layout)
        findViewById<TextView>(R.id.btnConfirm)?.onClick {
            /// 跳转到语音卡片录制页面
            VoiceCardCreateActivity.Builder(context).start()
            DialogUtil.dismiss(this@LinkRecordVoiceDialog)
        }

        findViewById<TextView>(R.id.btnCancel).onClick {
            onCancelListener?.invoke()
            DialogUtil.dismiss(this@LinkRecordVoiceDialog)
        }
    }

    override fun onBackPressed() {
        // The callback runs only after the base back handling has finished.
        super.onBackPressed()
        onBackPressedListener?.invoke()
    }

}
