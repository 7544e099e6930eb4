/*
 * Bottom sheet offering one delete action; a tap sends code 2 to the constructor callback, then
 * dismisses the sheet.
 */
package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.onClick

class CommentActionDialog(activity: FragmentActivity, val call:(Int) -> Unit): BottomSheetDialog(activity) {

    /**
     * Assigned only inside buildItems; reading it before buildItems has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delete: TextView

    override fun buildItems(content: FrameLayout) {
        View.inflate(context, R.layout.action_item_comment, content)
        delete = content.findViewById(R.id.action_item_delete)
        delete.onClick{
            call(2)
            dismiss()
        }
    }

    companion object {

    }
}
