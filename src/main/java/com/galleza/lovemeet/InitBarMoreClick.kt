/*
 * Handles a tap on the message list's more control by hiding the input panel and keyboard, then
 * loading the current user for the activity's uid. That user feeds an action dialog whose callback
 * gets an integer choice: 1 starts invite verification, 2 opens the user info screen, 3 asks
 * before clearing messages. The dialog is shown shortly after, from the activity's lifecycle
 * scope.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView

class InitBarMoreClick(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.hidePanelAndKeyboard()
            // With no current user entity, the coroutine ends and no dialog appears.
            val userEntity = UserModelRepositoryGlue.get(activity.uid).current() ?: return@launch
            val dialog = MessageMoreActionDialog(activity, userEntity.toModel()) {
                when (it) {
                    1 -> {
                        activity.inviteVerify()
                    }
                    2 -> {
                        UserInfoActivity.Builder(activity, activity.uid).start()
                    }
                    3 -> {
                        IkAlertDialog.Builder(activity)
                            .setTitle("是否要清空与昵称的聊天记录")
                            .setNegativeButton(AppContext.getString(R.string.cancel), null)
                            .setPositiveButton(AppContext.getString(R.string.confirm)) { dialog, _ ->
                                activity.messageStrategy?.cleanMessages()
                                // Messages are cleared only on the positive button, and the cancel
                                // button has no listener.
                                dialog.dismiss()
                            }
                            .show()
                    }
                }
            }
            // The 100 ms delay lets the panel and keyboard hide first, and any exception from
            // show() is caught, so a failed display passes silently.
            activity.lifecycleScope.launch {
                delay(100)
                try {
                    dialog.show()
                } catch (ex: Exception) {
                }
            }
        }
        // The job is tied to the clicked view
        attachView(job, v)
    }
}
