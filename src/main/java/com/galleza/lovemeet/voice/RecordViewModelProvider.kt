/*
 * Builds the RecordViewModel for the activity and observes its publish LiveData with an
 * UploadProgressDialog, so each posted VoiceCard status drives the dialog, the activity's success
 * handling and its closing. START shows the dialog or, if it is already showing, resets its state
 * text. PROCESS updates the progress. SUCCESS and FAILED set the text and dismiss the dialog 500
 * ms later on the activity's handler.
 */
package com.galleza.lovemeet.voice

import androidx.lifecycle.Observer
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.voice.model.RecordViewModel
import com.galleza.lovemeet.voice.model.RecordViewModel.Status
import com.galleza.lovemeet.voice.model.VoiceCard
import com.galleza.lovemeet.voice.widget.UploadProgressDialog
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class RecordViewModelProvider(private val activity: VoiceCardCreateActivity) : () -> RecordViewModel {
    override fun invoke(): RecordViewModel {
        val recordViewModel = ViewModelHelper.factoryForActivity(activity).get(RecordViewModel::class.java)
        val dialog = UploadProgressDialog(activity)
        recordViewModel.publish.observe(activity, Observer<VoiceCard> {
            when(it?.status) {
                Status.START -> if (!dialog.isShowing) {
                    dialog.showDialog()
                } else {
                    dialog.setState("上传中")
                }
                Status.PROCESS -> {
                    dialog.setState("上传中")
                    // overall progress is the average of the two status values
                    val percent = (it!!.status.arg1 + it.status.arg2) / 2
                    dialog.setProgress(percent)
                }
                Status.SUCCESS -> {
                    dialog.setState("上传成功")
                    activity.publishSuccess()
                    // Navigation home happens at once, while the toast, dismissal and finish wait
                    // 500 ms after the success text is set.
                    if (activity.fromLogin) {
                        RouterComponent.navigateHome(activity)
                    }
                    activity.handler.postDelayed({
                        ToastUtil.show("上传成功")
                        dialog.dismissDialog()
                        activity.finish()
                    }, 500)
                }
                Status.FAILED -> {
                    dialog.setState("上传失败")
                    // Unlike SUCCESS, failure leaves the activity open after the dialog is
                    // dismissed; a null card or any other status only reaches the log branch
                    // below.
                    activity.handler.postDelayed({
                        ToastUtil.show("上传失败")
                        dialog.dismissDialog()
                    }, 500)
                }
                else -> Logger.log("VoiceCardCreateActivity.publish():${it?.status}")
            }
        })
        return recordViewModel
    }

}
