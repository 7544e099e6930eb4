/*
 * Handles a tap on a message sender's avatar. It hides the input panel and keyboard, then waits
 * briefly on the main thread and shows a bottom-sheet menu with four entries and a back button.
 * The index of the tapped entry picks one action on the sender: select them on the gift wall, call
 * activity.atAction, open IMMessageListActivity, or open UserInfoActivity. As a Function1 over
 * GroupChatBean, an instance can be passed wherever a (GroupChatBean) -> Unit callback is
 * expected.
 */
package com.galleza.lovemeet

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.view.GroupChatGiftWallView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AvatarClickHandler(private val activity: GroupChatActivity) : Function1<GroupChatBean, Unit> {
    override operator fun invoke(message: GroupChatBean) {
        Logger.debug(makeLogMsg("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}"))
        activity.hidePanelAndKeyboard()
        // The coroutine runs in the activity's lifecycleScope, so it is cancelled if the activity
        // is destroyed during the delay.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            // text color shared by all menu entries
            val itemColor = AppContext.getContext().getColor(2131100359)
            IkBottomSheetDialog.MenuBuilder(activity)
                .setItems2(listOf(
                    IkBottomSheetDialog.MenuItem("\u7ed9TA\u9001\u793c", itemColor),
                    IkBottomSheetDialog.MenuItem("@TA", itemColor),
                    IkBottomSheetDialog.MenuItem("\u79c1\u4fe1", itemColor),
                    IkBottomSheetDialog.MenuItem("\u67e5\u770b\u8d44\u6599", itemColor)
                ), object : IkBottomSheetDialog.OnMenuItemClickListener {
                    override fun onMenuItemClick(di: DialogInterface, i: Int) {
                        // i is the position in the list given to setItems2, so reordering that
                        // list changes which action runs. An index outside 0..3 matches no branch
                        // but still dismisses the sheet.
                        when (i) {
                            0 -> {
                                // If pGiftWall is null, the selection step is skipped, but the
                                // gift wall view still receives the sender.
                                val pGiftWall: PGiftWall? = activity.pGiftWall
                                pGiftWall?.setSelectedUsers(intArrayOf(message.senderId()))
                                activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                                    .setUser(message.sendUser)
                            }
                            1 -> {
                                Logger.info(makeLogMsg("GroupChatActivity: @ click msgId: ${message.msgId}"))
                                activity.atAction(message.sendUser)
                            }
                            2 -> {
                                Logger.info(makeLogMsg("GroupChatActivity: messageList click msgId: ${message.msgId}"))
                                IMMessageListActivity.Launcher(activity, message.senderId()).launch()
                            }
                            3 -> {
                                Logger.info(makeLogMsg("GroupChatActivity: userInfo click msgId: ${message.msgId}"))
                                UserInfoActivity.Builder(activity, message.senderId()).start()
                            }
                        }
                        // Runs after every branch, so each pick closes the sheet.
                        di.dismiss()
                    }
                })
                .setNegativeButton("\u8fd4\u56de", itemColor, null)
                .create()
                .show()
        }
    }
}
