/*
 * A bottom sheet with one action row. Its label and the code it passes to call depend on isMe. A
 * tap that the debouncer does not reject as too fast invokes call on the main dispatcher and then
 * dismisses the sheet.
 */
package com.galleza.lovemeet.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostActionDialog(activity: FragmentActivity, val isMe: Boolean, val call: (Int) -> Unit) :
    BottomSheetDialog(activity) {

    lateinit var action: TextView

    companion object {}

    /**
     * Inflates the row into the content frame given by BottomSheetDialog and binds action here.
     * Because action is lateinit, reading it before this method runs throws.
     */
    override fun buildItems(content: FrameLayout) {
        View.inflate(context, R.layout.action_item_layout, content)
        action = content.findViewById(R.id.action_item_action)
        if (isMe) {
            action.text = "删除动态"
        } else {
            action.text = "举报动态"
        }
        action.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickDebouncer.isFastClick(v)) {
                    return
                }
                // Within this coroutine, call always runs before dismiss. The returned job is
                // handed to attachView along with the clicked view.
                val launch = GlobalScope.launch(Dispatchers.Main) {
                    // 操作类型：2 删除动态，1 举报动态
                    if (isMe) {
                        call(2)
                    } else {
                        call(1)
                    }
                    dismiss()
                }
                launch.attachView(v)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
