/*
 * A small dialog that stacks two text lines: a message that starts with an upload notice, and a
 * status line that starts empty. Both lines can be set while the dialog is open.
 */
package com.quavatro.ingkee.log.upload.ui

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/** Shows a log upload under way: a message and its status (progress, then the result). */
class IKLogUploadDialog @JvmOverloads constructor(context: Context, style: Int = 0) : Dialog(context, style) {
    private val message = TextView(context).apply { text = "正在上传日志..." }
    private val status = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Turns 16 dp into pixels for the padding; at a density of 2.0 this is 32 px on each
            // side.
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(message)
            addView(status)
        })
    }

    fun setMessage(text: String) {
        message.text = text
    }

    fun setStatus(text: String) {
        status.text = text
    }

    /**
     * Only the title changes; the message and status keep their text.
     */
    fun showSuccess() {
        setTitle("上传成功")
    }
}
