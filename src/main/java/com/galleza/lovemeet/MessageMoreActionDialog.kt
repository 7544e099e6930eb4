/*
 * Shows a bottom sheet of actions for a chat partner, each reported to the caller through the
 * integer callback before the sheet closes. The base dialog supplies the content frame to
 * buildItems, which inflates the layout, binds the views and wires their clicks.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.base.common.core.utils.AppContext
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.view.BottomSheetDialog
import com.quavatro.ingkee.common.plugin.model.UserModel

class MessageMoreActionDialog(
    activity: FragmentActivity,
    val user: UserModel,
    val action: (Int) -> Unit
) : BottomSheetDialog(activity) {
    /**
     * These are assigned only in buildItems, so reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invite: TextView
    lateinit var line: View
    lateinit var profile: TextView
    lateinit var clear: TextView

    override fun buildItems(content: FrameLayout) {
        // Inflating with content as root attaches the layout to it, which lets the following
        // lookups find the items.
        View.inflate(context, R.layout.layout_message_more_action_dialog, content)
        invite = content.findViewById<TextView>(R.id.action_item_invite)
        line = content.findViewById<View>(R.id.action_vertical_line1)
        profile = content.findViewById<TextView>(R.id.action_item_profile)
        clear = content.findViewById<TextView>(R.id.action_item_clear)

        // Authenticated users cannot be invited, so the invite item and its divider are hidden
        if (user.isAuthentication) {
            invite.visibility = View.GONE
            line.visibility = View.GONE
        } else {
            invite.onClick {
                // Callers tell the items apart only by these codes: 1 invite, 2 profile, 3 clear.
                action(1)
                dismiss()
            }
        }
        profile.onClick {
            action(2)
            dismiss()
        }
        clear.onClick {
            action(3)
            dismiss()
        }
        // The cancel button gets localized text and red coloring.
        setCancelButton { cancel ->
            cancel.text = AppContext.getString(R.string.im_cancel)
            cancel.setTextColor(AppContext.application.getColor(R.color.red))
        }
    }

    companion object
}
