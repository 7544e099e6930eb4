/*
 * A loading dialog with a progress ring, a percentage label and a state label, which also consumes
 * the back key. Its views exist only after onCreate. setState therefore stores the text for
 * onCreate to apply later. dismiss skips its reset when the views were never bound. setProgress
 * does nothing unless the dialog is showing. On dismiss the labels and ring return to their
 * starting values, so a later show begins from zero. The stored stateText is kept, though, and is
 * not reapplied by dismiss.
 */
package com.galleza.lovemeet.voice.widget

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.voice.model.RecordViewModel
import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog
import app.viewmodel.ViewModelHelper

class UploadProgressDialog(val activity: FragmentActivity) : InkeLoadingDialog(activity, false) {

    lateinit var progress: CircleProgressBarWithProgress
    lateinit var percentage: TextView
    lateinit var state: TextView

    var stateText: String? = null

    private val recordViewModel = ViewModelHelper.of(activity).get(RecordViewModel::class.java)

    /**
     * Kept so onCreate can apply it if the dialog is not yet created; views exist only after
     * onCreate.
     */
    fun setState(state: String) {
        stateText = state
        // Before onCreate the label is unbound, so only the stored text is updated.
        if (!this::state.isInitialized) return
        this.state.text = state
    }

    override fun dismiss() {
        super.dismiss()
        // If the dialog was dismissed before it was ever created, there are no views to reset.
        if (!::percentage.isInitialized) return
        state.text = "上传中"
        percentage.text = "0%"
        progress.progress = 0
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(0))
        }
        setContentView(2131493026)
        setOnKeyListener(BackKeyListener)
        progress = findViewById(R.id.upload_progress)
        progress.max = 100
        progress.progress = 0
        state = findViewById(R.id.upload_state)
        // Null or whitespace-only text falls back to the default label.
        if (stateText.isNullOrBlank()) {
            state.text = "上传中"
        } else {
            state.text = stateText
        }
        percentage = findViewById(R.id.upload_percentage)
        percentage.text = "0%"
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        // Showing implies onCreate has run, so this check also prevents touching unbound views.
        if (!isShowing) return
        // The value is not clamped, so the label shows it as given while the ring's max is 100.
        percentage.text = "$progress%"
        this.progress.progress = progress
    }

    // Swallows the back key so the dialog cannot be dismissed by it
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // True consumes the back key, both its down and up events; every other key returns
            // false and passes through.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
