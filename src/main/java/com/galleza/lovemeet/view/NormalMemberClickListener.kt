/*
 * Handles a tap on one row of the family group chat member list in one of two ways. When the row's
 * holder has an atCallBack, the tap hands that member to the callback and closes the dialog.
 * Otherwise the dialog's own family role and the member's role choose a bottom-sheet menu and a
 * matching menu listener, and that listener receives this object, whose outer exposes the holder
 * and position as a Row. A tap that matches no menu falls back to the dialog's checkMemberInfo.
 * This includes a tap on one's own row and a tap by a role outside 1..3.
 */
package com.galleza.lovemeet.view

import android.view.View
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.bean.FamilyMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import lib.common.core.ui.widget.toast.ToastUtil
import app.core.common.account.user.UserManager
import app.common.util.attachView

/**
 *  @Description : 用户列表点击处理对象
 *
 */
class NormalMemberClickListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val position:Int,
    private val member:FamilyMember
) :View.OnClickListener, NormalMemberClickBinding {

    /**
     * A new Row is built on every read from this listener's holder and position.
     */
    override val outer get() = NormalMemberClickBinding.Row(holder, position)

    override fun onClick(v: View) {
        // Repeated taps caught by ClickDebouncer are dropped before any coroutine starts.
        if (ClickDebouncer.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // With an atCallBack set, the role menu below is never reached. The launch returns
            // after either toasting for one's own row or passing the member to the callback.
            holder.atCallBack?.let {atCallBack ->
                if(position== UserManager.ins().userId()){
                    ToastUtil.show("不能@自己哦～")
                }else{
                    // The member is converted and passed to the callback before the dismiss call,
                    // so the callback runs while the dialog is still open.
                    atCallBack.invoke(member.toUserModel())
                    holder.dialog.dismiss()
                }
                return@launch
            }


            // Only viewers with family role 1, 2 or 3 can get a menu. Any other role goes directly
            // to checkMemberInfo in the outer else.
            if(holder.dialog.getFamilyRole() in 1..3) {
                // position is compared with the signed-in user's id. A match skips the menu and
                // shows member info.
                if (position != UserManager.ins().userId()) {
                    val color = holder.dialog.resources.getColor(R.color.ik_text_color_131313)
                    // Each item is lazy, so only the items that the chosen branch references are
                    // constructed. They all share the color resolved once above.
                    val setDeputyItem by lazy { SetDeputyItem(color)() }
                    val unsetDeputyItem by lazy { UnsetDeputyItem(color)() }
                    val setElderItem by lazy { SetElderItem(color)() }
                    val unsetElderItem by lazy { UnsetElderItem(color)() }
                    val viewInfoItem by lazy {
                        IkBottomSheetDialog.MenuItem().apply {
                            text = "查看资料"
                            this.color = color
                        }
                    }
                    val deleteMemberItem by lazy { DelMemberItem(color)() }

                    // Example: a viewer with role 1 who taps a MEMBER_NORMAL member gets the
                    // setDeputy, setElder, view-info and delete items with
                    // ElderMenuSecondClickListener. A pairing that no branch covers yields null to
                    // null.
                    val (menuItemList, onMenuItemClickListener) = when {
                        holder.dialog.getFamilyRole() == 1 && member.role == MEMBER_DEPUTY ->
                            arrayListOf(unsetDeputyItem, setElderItem, viewInfoItem, deleteMemberItem) to DeputyElderMenuClickListener(holder,this@NormalMemberClickListener)
                        holder.dialog.getFamilyRole() == 1 && member.role == MEMBER_VICE_DEPUTY ->
                            arrayListOf(setDeputyItem, unsetElderItem, viewInfoItem, deleteMemberItem) to ElderMenuAltClickListener(holder,this@NormalMemberClickListener)
                        holder.dialog.getFamilyRole() == 1 && member.role == MEMBER_NORMAL ->
                            arrayListOf(setDeputyItem, setElderItem, viewInfoItem, deleteMemberItem) to ElderMenuSecondClickListener(holder,this@NormalMemberClickListener)
                        // Role 2 viewing roles 1..2 gets no menu. Member info opens from inside
                        // this branch, which then returns.
                        holder.dialog.getFamilyRole() == MEMBER_DEPUTY && member.role in 1..2 -> {
                            holder.dialog.checkMemberInfo(position)
                            return@launch
                        }
                        holder.dialog.getFamilyRole() == MEMBER_DEPUTY && member.role == MEMBER_VICE_DEPUTY ->
                            arrayListOf<IkBottomSheetDialog.MenuItem>(unsetElderItem,viewInfoItem, deleteMemberItem) to DeputyMenuClickListener(holder,this@NormalMemberClickListener)
                        holder.dialog.getFamilyRole() == MEMBER_DEPUTY && member.role == MEMBER_NORMAL ->
                            arrayListOf<IkBottomSheetDialog.MenuItem>(setElderItem,viewInfoItem,deleteMemberItem) to MemberMenuClickListener(holder,this@NormalMemberClickListener)
                        // Role 3 viewing roles 1..3 gets no menu either. Member info opens from
                        // inside this branch, which then returns.
                        holder.dialog.getFamilyRole() == MEMBER_VICE_DEPUTY && member.role in 1..3 -> {
                            holder.dialog.checkMemberInfo(position)
                            return@launch
                        }
                        holder.dialog.getFamilyRole() == MEMBER_VICE_DEPUTY && member.role == MEMBER_NORMAL ->
                            arrayListOf<IkBottomSheetDialog.MenuItem>(viewInfoItem,deleteMemberItem) to ElderMenuClickListener(holder,this@NormalMemberClickListener)
                        else -> null to null
                    }

                    // Both values are null only when the else branch is taken. In that case member
                    // info is shown instead of a sheet.
                    if (null != menuItemList && null != onMenuItemClickListener) {
                        IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext())
                            .setItems2(menuItemList, onMenuItemClickListener)
                            .setNegativeButton("取消",color, null)
                            .show2()
                    } else {
                        // 没有可用菜单时查看成员信息
                        holder.dialog. checkMemberInfo(position)
                    }
                } else {
                    // 点击自己时查看成员信息
                    holder.dialog. checkMemberInfo(position)
                }
            }else{
                holder.dialog. checkMemberInfo(position)
            }
        }.attachView(v)
    }

}
