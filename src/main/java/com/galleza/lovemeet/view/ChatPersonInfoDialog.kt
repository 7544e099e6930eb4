/*
 * Shows a group chat member's card as a bottom sheet and, when the viewer may manage that member,
 * adds role actions. Building the content does three things. It wires the report, menu and "@TA"
 * taps to listeners set by the caller. It watches the user repository for the member's profile to
 * fill the avatar and nick. It starts two chained family requests: first the viewer's own family,
 * then both roles in it. The pair of roles decides which action rows showActions appends under
 * personActions, and a tap on a row hands the action and the card to the action listener.
 */
package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.chatgroup.api.FamilyService
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import com.galleza.lovemeet.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import network.client.ApiResponse

/** The card's actions on a member of the viewer's family. */
const val CHAT_USER_ACTION_SET_DEPUTY = 1
const val CHAT_USER_ACTION_SET_VICE_DEPUTY = 2
const val CHAT_USER_ACTION_SET_NORMAL = 3
const val CHAT_USER_ACTION_SET_REMOVE = 4

/** Family roles: deputy, elder (vice deputy) and plain member; the owner is 1. */
const val MEMBER_DEPUTY = 2
const val MEMBER_VICE_DEPUTY = 3
/**
 * 127 is also the fallback when a role is missing from the reply; it lies outside 1..3, so a
 * viewer without a role sees no actions.
 */
const val MEMBER_NORMAL = 127

/** One action of the card, with its label. */
class ChatPersonActionData(val action: Int, val text: String)

/**
 * A chat member's card: avatar and nick, report, the profile menu, "@TA" when [atCallBack] is
 * given, and, for a manager of the viewer's family above the member, the role actions.
 */
class ChatPersonInfoDialog(
    activity: FragmentActivity,
    private val uid: Int,
    private val atCallBack: ((model: UserModel) -> Unit)?
) : BottomBaseDialog(activity) {
    /**
     * Each listener is optional; while one is unset, its tap does nothing.
     */
    private var reportListener: ((Int) -> Unit)? = null
    private var menuListener: (() -> Unit)? = null
    private var actionListener: ((ChatPersonActionData, ChatPersonInfoDialog) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Null until the first profile arrives through bindUser.
     */
    private var user: UserModel? = null

    fun setOnReportClickListener(listener: (targetUid: Int) -> Unit) {
        reportListener = listener
    }

    fun setOnMenuClickListener(listener: () -> Unit) {
        menuListener = listener
    }

    fun setOnActionItemClickListener(listener: (actionData: ChatPersonActionData, dialog: ChatPersonInfoDialog) -> Unit) {
        actionListener = listener
    }

    /** Called when the card is done: after the menu or "@TA" was tapped. */
    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_chat_person_info, parent)
        parent.findViewById<View>(R.id.personReport).setOnClickListener { reportListener?.invoke(uid) }
        // The menu tap does not close the card itself; it runs the menu listener and then the done
        // callback.
        parent.findViewById<View>(R.id.personMenu).setOnClickListener {
            menuListener?.invoke()
            dismissCallback?.invoke()
        }
        parent.findViewById<View>(R.id.personAt).apply {
            // Hidden on the viewer's own card and when no "@TA" callback was passed.
            visibility = if (atCallBack != null && uid != UserManager.ins().uid) View.VISIBLE else View.GONE
            setOnClickListener {
                // Before the profile has loaded, user is null and the tap is ignored.
                user?.let { model ->
                    atCallBack?.invoke(model)
                    dismissCallback?.invoke()
                }
            }
        }
        // Each update that carries a user is converted to a model and rebinds the avatar and nick;
        // updates without a user are skipped.
        UserModelRepositoryGlue[uid].observeUser(this, Observer { wrapper ->
            wrapper?.user?.toModel()?.let { bindUser(it) }
        })
        UserModelRepositoryGlue[uid].user()
        reqActions()
    }

    private fun bindUser(model: UserModel) {
        user = model
        findViewById<SafetySimpleDraweeView>(R.id.personAvatar).avatar(model.portrait, model.gender)
        findViewById<TextView>(R.id.personName).text = model.nick
    }

    /** The viewer's family, then both roles in it. */
    private fun reqActions() {
        // No role actions on the viewer's own card.
        if (uid == UserManager.ins().uid) return
        reqLifecycleOwner(FamilyService::class.java, { it.getSelfFamily() }, { self: ApiResponse<ApiChatGroupCheckBean> ->
            val fid = self.data?.family?.fid ?: 0
            if (fid > 0) {
                reqLifecycleOwner(FamilyService::class.java,
                        { it.getMemberPermission(ApiChatGroupMemberPermissionParams(fid, uid)) },
                        { permission: ApiResponse<ChatGroupMemberPermissionBean> ->
                            showActions(permission.data?.userFamilyPermission?.role ?: MEMBER_NORMAL,
                                    permission.data?.memberFamilyPermission?.role ?: MEMBER_NORMAL)
                        })
            }
        })
    }

    /** A manager (roles 1 to 3) acts only on a member below them, as the member list's role menus do. */
    private fun showActions(mine: Int, member: Int) {
        // Smaller role numbers rank higher. Owner 1 on an elder 3 gets set deputy, unset elder and
        // remove. Deputy 2 on a member 127 gets set elder and remove. Elder 3 on a member 127 gets
        // remove only. Members of equal or higher rank get nothing.
        if (mine !in 1..3 || member <= mine) return
        val color = resources.getColor(R.color.ik_text_color_131313)
        val actions = mutableListOf<ChatPersonActionData>()
        if (mine == 1 && member != MEMBER_DEPUTY) {
            // Each label is the text of the invoked menu item; only the text is kept.
            actions += ChatPersonActionData(CHAT_USER_ACTION_SET_DEPUTY, SetDeputyItem(color)().text)
        }
        if (mine <= MEMBER_DEPUTY && member != MEMBER_VICE_DEPUTY) {
            actions += ChatPersonActionData(CHAT_USER_ACTION_SET_VICE_DEPUTY, SetElderItem(color)().text)
        }
        when (member) {
            MEMBER_DEPUTY -> actions += ChatPersonActionData(CHAT_USER_ACTION_SET_NORMAL, UnsetDeputyItem(color)().text)
            MEMBER_VICE_DEPUTY -> actions += ChatPersonActionData(CHAT_USER_ACTION_SET_NORMAL, UnsetElderItem(color)().text)
        }
        // Remove is offered for every member the viewer outranks.
        actions += ChatPersonActionData(CHAT_USER_ACTION_SET_REMOVE, DelMemberItem(color)().text)
        val container = findViewById<LinearLayout>(R.id.personActions)
        actions.forEach { actionData ->
            container.addView(TextView(container.context).apply {
                text = actionData.text
                setTextColor(color)
                setPadding(0, 24, 0, 24)
                // The card is passed along with the action and stays open; closing it is left to
                // the listener.
                setOnClickListener { actionListener?.invoke(actionData, this@ChatPersonInfoDialog) }
            })
        }
    }
}
