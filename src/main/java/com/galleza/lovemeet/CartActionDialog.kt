/*
 * Shows a bottom sheet with two actions and reports the chosen one to the caller as an integer
 * code before closing.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.view.BottomSheetDialog
import app.base.ui.view.click.util.ClickDebouncer

class CartActionDialog(activity: FragmentActivity, val call: (Int) -> Unit) :
    BottomSheetDialog(activity) {
    lateinit var set: TextView
    lateinit var delete: TextView

    /**
     * Fast repeat taps are dropped by ClickDebouncer; otherwise the item with id
     * action_item_default reports 1 and the delete item reports 2, and then the sheet dismisses.
     */
    override fun buildItems(content: FrameLayout) {
        View.inflate(context, R.layout.dialog_action_layout, content)
        set = content.findViewById(R.id.action_item_default)
        set.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            call(1)
            dismiss()
        }
        delete = content.findViewById(R.id.action_item_delete)
        delete.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            call(2)
            dismiss()
        }
    }

    companion object
}
